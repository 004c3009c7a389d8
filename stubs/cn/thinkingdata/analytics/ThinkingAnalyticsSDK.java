/* Stand-in for the ThinkingData analytics SDK (not served by any registry): composes each event and
 * user operation as JSON (preset, super and dynamic super properties, ids, timed durations), queues
 * it in memory and logs it; nothing is sent. The ids are kept in the stores of
 * cn.thinkingdata.analytics.f.f. Tests read the queue with getQueuedEvents(). */
package cn.thinkingdata.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.thinkingdata.analytics.f.f;
import cn.thinkingdata.analytics.f.g;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingAnalyticsSDK";

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    public enum ThinkingdataNetworkType {
        NETWORKTYPE_DEFAULT, NETWORKTYPE_WIFI, NETWORKTYPE_ALL
    }

    public enum TATrackStatus {
        PAUSE, STOP, SAVE_ONLY, NORMAL
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static boolean trackLog;
    private static boolean crashHooked;
    private static long calibratedTime = -1;
    private static long calibratedAt;
    private static String libName = "Android";
    private static String libVersion = "stand-in";

    private final TDConfig config;
    private final f stores;
    private final List<JSONObject> queue = new ArrayList<>();
    private final Map<String, Long> timers = new HashMap<>();
    private final Set<AutoTrackEventType> autoTrack = EnumSet.noneOf(AutoTrackEventType.class);
    private JSONObject superProperties = new JSONObject();
    private DynamicSuperPropertiesTracker dynamicTracker;
    private ThinkingdataNetworkType networkType = ThinkingdataNetworkType.NETWORKTYPE_DEFAULT;
    private TATrackStatus trackStatus = TATrackStatus.NORMAL;
    private boolean lifecycleHooked;
    private int startedActivities;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        this.stores = new f(config.context);
        Log.i(TAG, "instance for app " + config.appId + ", server " + config.serverUrl
                + " (nothing is sent), mode " + config.mode);
    }

    /** One instance per app id (a new one when the app context differs). */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (config == null) {
            return null;
        }
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null || sdk.config.context != config.context) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    /** Sets the current time (ms since 1970); event times run on from it. */
    public static synchronized void calibrateTime(long timestamp) {
        calibratedTime = timestamp;
        calibratedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, "time calibrated to " + timestamp);
    }

    private static synchronized long now() {
        if (calibratedTime < 0) {
            return System.currentTimeMillis();
        }
        return calibratedTime + SystemClock.elapsedRealtime() - calibratedAt;
    }

    public static void setCustomerLibInfo(String name, String version) {
        if (name != null && name.length() > 0) {
            libName = name;
        }
        if (version != null && version.length() > 0) {
            libVersion = version;
        }
    }

    // region ids

    public void identify(String distinctId) {
        if (distinctId == null || distinctId.length() == 0) {
            Log.w(TAG, "identify: empty id ignored");
            return;
        }
        stores.put(g.RANDOM_ID, distinctId);
    }

    public String getDistinctId() {
        return stores.get(g.RANDOM_ID);
    }

    public void login(String accountId) {
        if (accountId == null || accountId.length() == 0) {
            Log.w(TAG, "login: empty account id ignored");
            return;
        }
        stores.put(g.LOGIN_ID, accountId);
    }

    public void logout() {
        stores.put(g.LOGIN_ID, null);
    }

    public String getDeviceId() {
        return stores.get(g.DEVICE_ID);
    }

    // endregion

    // region events

    public void track(String eventName, JSONObject properties) {
        trackEvent(eventName, properties, null);
    }

    public void track(TDEvent event) {
        trackEvent(event.eventName, event.properties, event);
    }

    public synchronized void timeEvent(String eventName) {
        if (collecting()) {
            timers.put(eventName, SystemClock.elapsedRealtime());
        }
    }

    private synchronized void trackEvent(String eventName, JSONObject properties, TDEvent event) {
        if (!collecting()) {
            Log.i(TAG, "track status " + trackStatus + ": " + eventName + " not queued");
            return;
        }
        try {
            JSONObject props = getPresetProperties().toEventPresetProperties();
            merge(props, superProperties);
            if (dynamicTracker != null) {
                merge(props, dynamicTracker.getDynamicSuperProperties());
            }
            merge(props, properties);
            Long start = timers.remove(eventName);
            if (start != null) {
                props.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
            JSONObject data = compose(event != null ? event.type() : "track", props);
            data.put("#event_name", eventName);
            if (event != null) {
                event.putIds(data, getDeviceId());
            }
            enqueue(data);
        } catch (JSONException e) {
            Log.e(TAG, "track " + eventName + " failed", e);
        }
    }

    private synchronized void userOperation(String type, JSONObject properties) {
        if (!collecting()) {
            Log.i(TAG, "track status " + trackStatus + ": " + type + " not queued");
            return;
        }
        try {
            JSONObject props = new JSONObject();
            merge(props, properties);
            enqueue(compose(type, props));
        } catch (JSONException e) {
            Log.e(TAG, type + " failed", e);
        }
    }

    public void user_set(JSONObject properties) {
        userOperation("user_set", properties);
    }

    public void user_setOnce(JSONObject properties) {
        userOperation("user_setOnce", properties);
    }

    public void user_add(JSONObject properties) {
        userOperation("user_add", properties);
    }

    public void user_unset(String key) {
        try {
            userOperation("user_unset", new JSONObject().put(key, 0));
        } catch (JSONException e) {
            Log.e(TAG, "user_unset failed", e);
        }
    }

    public void user_delete() {
        userOperation("user_del", new JSONObject());
    }

    public void user_append(JSONObject properties) {
        userOperation("user_append", properties);
    }

    public void user_uniqAppend(JSONObject properties) {
        userOperation("user_uniq_append", properties);
    }

    private JSONObject compose(String type, JSONObject properties) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("#type", type);
        data.put("#time", formatTime(now()));
        data.put("#distinct_id", getDistinctId());
        String accountId = stores.get(g.LOGIN_ID);
        if (accountId != null) {
            data.put("#account_id", accountId);
        }
        data.put("#uuid", UUID.randomUUID().toString());
        data.put("properties", properties);
        return data;
    }

    private void enqueue(JSONObject data) {
        // The event only goes into this in-memory list, which a new instance from sharedInstance
        // starts empty again; the SDK instead stores events locally and uploads them.
        queue.add(data);
        String what = data.optString("#type") + " " + data.optString("#event_name");
        String how = trackStatus == TATrackStatus.SAVE_ONLY ? "saved (not to be sent): " : "queued: ";
        // DEBUG_ONLY here only logs the whole event and still queues it as NORMAL does, whereas in
        // the SDK that mode sends events for checking without storing them.
        if (trackLog || config.mode == TDConfig.ModeEnum.DEBUG_ONLY) {
            Log.i(TAG, how + data);
        } else {
            Log.i(TAG, how + what.trim());
        }
    }

    private boolean collecting() {
        return trackStatus != TATrackStatus.PAUSE && trackStatus != TATrackStatus.STOP;
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    private static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(time));
    }

    /** Every event queued since the instance was made (a copy; STOP empties it). */
    public synchronized List<JSONObject> getQueuedEvents() {
        return new ArrayList<>(queue);
    }

    // endregion

    // region super properties

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            merge(superProperties, properties);
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperties failed", e);
        }
    }

    public synchronized void unsetSuperProperty(String key) {
        superProperties.remove(key);
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public synchronized JSONObject getSuperProperties() {
        JSONObject copy = new JSONObject();
        try {
            merge(copy, superProperties);
        } catch (JSONException e) {
            Log.e(TAG, "getSuperProperties failed", e);
        }
        return copy;
    }

    /** The tracker is asked at each event; a null answer adds nothing. */
    public synchronized void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicTracker = tracker;
    }

    // endregion

    // region settings

    public synchronized void setNetworkType(ThinkingdataNetworkType type) {
        networkType = type;
        Log.i(TAG, "network type " + type);
    }

    /** The network type uploads would wait for (nothing is uploaded here). */
    public synchronized ThinkingdataNetworkType getNetworkType() {
        return networkType;
    }

    /** PAUSE and STOP queue nothing; STOP also empties the queue, timers, super properties, account
     *  id and distinct id; SAVE_ONLY and NORMAL queue. */
    public synchronized void setTrackStatus(TATrackStatus status) {
        trackStatus = status;
        if (status == TATrackStatus.STOP) {
            queue.clear();
            timers.clear();
            superProperties = new JSONObject();
            stores.put(g.LOGIN_ID, null);
            stores.put(g.RANDOM_ID, null);
        }
        Log.i(TAG, "track status " + status);
    }

    public TDPresetProperties getPresetProperties() {
        Context context = config.context;
        JSONObject p = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            String appVersion = "";
            try {
                String name = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
                appVersion = name != null ? name : "";
            } catch (Exception e) {
                Log.w(TAG, "no package info", e);
            }
            p.put("#os", "Android");
            p.put("#os_version", Build.VERSION.RELEASE);
            p.put("#manufacturer", Build.MANUFACTURER);
            p.put("#device_model", Build.MODEL);
            p.put("#device_id", getDeviceId());
            p.put("#screen_width", dm.widthPixels);
            p.put("#screen_height", dm.heightPixels);
            p.put("#bundle_id", context.getPackageName());
            p.put("#app_version", appVersion);
            p.put("#lib", libName);
            p.put("#lib_version", libVersion);
            p.put("#system_language", Locale.getDefault().getLanguage());
            p.put("#zone_offset", TimeZone.getDefault().getOffset(now()) / 3600000.0);
        } catch (JSONException e) {
            Log.e(TAG, "preset properties failed", e);
        }
        return new TDPresetProperties(p);
    }

    // endregion

    // region auto-track

    /** Install is tracked once per install; start, end (with its duration) and view follow the
     *  activities; crash is tracked from the uncaught exception handler. Clicks have no hook here. */
    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
        Log.i(TAG, "auto-track " + autoTrack);
        if (autoTrack.contains(AutoTrackEventType.APP_INSTALL)
                && !Boolean.TRUE.equals(stores.get(g.LAST_INSTALL))) {
            track("ta_app_install", new JSONObject());
            stores.put(g.LAST_INSTALL, Boolean.TRUE);
        }
        if (!lifecycleHooked && config.context instanceof Application) {
            lifecycleHooked = true;
            ((Application) config.context).registerActivityLifecycleCallbacks(new Lifecycle());
        }
        if (autoTrack.contains(AutoTrackEventType.APP_CRASH)) {
            hookCrashes();
        }
    }

    private synchronized boolean autoTracks(AutoTrackEventType type) {
        return autoTrack.contains(type);
    }

    private static synchronized void hookCrashes() {
        if (crashHooked) {
            return;
        }
        crashHooked = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            List<ThinkingAnalyticsSDK> all;
            synchronized (ThinkingAnalyticsSDK.class) {
                all = new ArrayList<>(instances.values());
            }
            for (ThinkingAnalyticsSDK sdk : all) {
                if (sdk.autoTracks(AutoTrackEventType.APP_CRASH)) {
                    try {
                        sdk.track("ta_app_crash", new JSONObject()
                                .put("#app_crashed_reason", Log.getStackTraceString(error)));
                    } catch (JSONException e) {
                        Log.e(TAG, "crash event failed", e);
                    }
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    private class Lifecycle implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (ThinkingAnalyticsSDK.this) {
                if (startedActivities++ == 0) {
                    timers.put("ta_app_end", SystemClock.elapsedRealtime());
                    if (autoTracks(AutoTrackEventType.APP_START)) {
                        track("ta_app_start", new JSONObject());
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!autoTracks(AutoTrackEventType.APP_VIEW_SCREEN)) {
                return;
            }
            try {
                track("ta_app_view", new JSONObject()
                        .put("#screen_name", activity.getClass().getName())
                        .put("#title", String.valueOf(activity.getTitle())));
            } catch (JSONException e) {
                Log.e(TAG, "view event failed", e);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (ThinkingAnalyticsSDK.this) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    if (autoTracks(AutoTrackEventType.APP_END)) {
                        track("ta_app_end", new JSONObject());
                    } else {
                        timers.remove("ta_app_end");
                    }
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    // endregion
}
