/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the manager. Each event
 * and user operation is composed as JSON and queued and logged locally; nothing is sent.
 * A record: {"_type": "track" | "user", "_event_name", "_ts", "_appkey", "_channel",
 * "_distinct_id", "_visitor_id", "_account_id", ("_debug": true in debug mode), "properties"}.
 * Event properties: the super properties, then (preset events only: _appInstall at the first
 * initialize of an install, _appStart / _appEnd when the app comes to the front / leaves it) the
 * preset properties set for them, then custom properties, then the event's own fields. The ids and
 * super properties are kept in SPUtils' store. Nothing is queued before initialize or when a required
 * field is null. Tests read the queue with getQueuedEvents().
 */
package com.reyun.solar.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.SensitiveDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SolarEngineManager {
    private static final String TAG = "SolarEngineSDK";
    /** The code onAttributionFail gets: there is no attribution server to ask. */
    public static final int ATTRIBUTION_FAIL_NO_SERVER = 1001;
    /** How long after initialize the attribution answer comes: a server request's round trip. */
    public static final long ATTRIBUTION_REPLY_DELAY_MILLIS = 3000;

    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private final List<JSONObject> queue = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<PresetEventType, JSONObject> presetProperties = new EnumMap<>(PresetEventType.class);
    private JSONObject superProperties = new JSONObject();
    private SolarEngineConfig config;
    private boolean initialized;
    private String appKey = "";
    private String channel = "";
    private String distinctId = "";
    private String visitorId = "";
    private String accountId = "";
    private Application watchedApp;
    private int startedActivities;
    private long foregroundSince;

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    /** The queued records, oldest first (the live list: a test may clear it). */
    public List<JSONObject> getQueuedEvents() {
        return queue;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel == null ? "" : channel;
        Log.i(TAG, "channel=" + this.channel);
    }

    public void initialize(Context context, String appKey, String userId, SolarEngineConfig config) {
        if (context == null || !Objects.isNotEmpty(appKey)) {
            Log.e(TAG, "initialize: context and appKey are required");
            return;
        }
        synchronized (this) {
            Global.getInstance().setContext(context);
            this.appKey = appKey;
            this.config = config == null ? new SolarEngineConfig.Builder().build() : config;
            distinctId = SPUtils.getString("distinct_id", "");
            if (distinctId.length() == 0) {
                distinctId = UUID.randomUUID().toString();
                SPUtils.putString("distinct_id", distinctId);
            }
            visitorId = SPUtils.getString("visitor_id", "");
            accountId = SPUtils.getString("account_id", "");
            try {
                superProperties = new JSONObject(SPUtils.getString("super_properties", "{}"));
            } catch (JSONException e) {
                superProperties = new JSONObject();
            }
            initialized = true;
            Log.i(TAG, "initialized appKey=" + appKey + " userId=" + userId + " distinctId=" + distinctId);
        }

        SensitiveDataUtil.getOaid(context);

        if (!SPUtils.getBoolean("installed", false)) {
            SPUtils.putBoolean("installed", true);
            event("_appInstall", PresetEventType.Install, null);
        }
        watchLifecycle(context);

        // Attribution comes from the server a round trip later; there is none, so the listener
        // hears the failure once, ATTRIBUTION_REPLY_DELAY_MILLIS after initialize, as a reply would.
        final OnAttributionListener listener = this.config.attributionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "attribution failed: no attribution server");
                    listener.onAttributionFail(ATTRIBUTION_FAIL_NO_SERVER);
                }
            }, ATTRIBUTION_REPLY_DELAY_MILLIS);
        }
    }

    /** Cached attribution result: none ever arrives here, so null (callers wait for the listener). */
    public JSONObject getAttribution() {
        return null;
    }

    public synchronized String getDistinctId() {
        return distinctId;
    }

    public synchronized void setVisitorID(String visitorId) {
        if (!Objects.isNotEmpty(visitorId)) {
            Log.e(TAG, "setVisitorID: empty visitor id ignored");
            return;
        }
        this.visitorId = visitorId;
        SPUtils.putString("visitor_id", visitorId);
    }

    public synchronized String getVisitorID() {
        return visitorId;
    }

    public synchronized void login(String accountId) {
        if (!Objects.isNotEmpty(accountId)) {
            Log.e(TAG, "login: empty account id ignored");
            return;
        }
        this.accountId = accountId;
        SPUtils.putString("account_id", accountId);
    }

    public synchronized String getAccountID() {
        return accountId;
    }

    public synchronized void logout() {
        accountId = "";
        SPUtils.putString("account_id", "");
    }

    public synchronized void setSuperProperties(Context context, String key, String value) {
        if (!Objects.isNotEmpty(key)) {
            Log.e(TAG, "setSuperProperties: empty key ignored");
            return;
        }
        try {
            superProperties.put(key, value);
        } catch (JSONException e) {
            return;
        }
        SPUtils.putString("super_properties", superProperties.toString());
    }

    public synchronized void unsetSuperProperty(Context context, String key) {
        if (key != null) {
            superProperties.remove(key);
            SPUtils.putString("super_properties", superProperties.toString());
        }
    }

    public synchronized void clearSuperProperties(Context context) {
        superProperties = new JSONObject();
        SPUtils.putString("super_properties", "{}");
    }

    /** Extra properties for one preset event, or with All for every one; null removes them. */
    public synchronized void setPresetEventProperties(PresetEventType type, JSONObject properties) {
        if (type == null) {
            return;
        }
        if (properties == null) {
            presetProperties.remove(type);
        } else {
            presetProperties.put(type, properties);
        }
    }

    /** Ad impression (_appImp). */
    public void track(String adNetworkPlatform, String mediationPlatform, int adType, String adNetworkAppID,
                      String adNetworkPlacementID, double ecpm, String currency, boolean isRenderSuccess,
                      JSONObject customProperties) {
        if (missing(adNetworkPlatform, mediationPlatform, adNetworkAppID, adNetworkPlacementID, currency)) {
            return;
        }
        event("_appImp", null, customProperties, "adNetworkPlatform", adNetworkPlatform, "mediationPlatform",
                mediationPlatform, "adType", adType, "adNetworkAppID", adNetworkAppID, "adNetworkPlacementID",
                adNetworkPlacementID, "ecpm", ecpm, "currency", currency, "isRenderSuccess", isRenderSuccess);
    }

    /** Ad click (_appClick). */
    public void track(String adNetworkPlatform, String mediationPlatform, int adType, String adNetworkPlacementID,
                      JSONObject customProperties) {
        if (missing(adNetworkPlatform, mediationPlatform, adNetworkPlacementID)) {
            return;
        }
        event("_appClick", null, customProperties, "adNetworkPlatform", adNetworkPlatform, "mediationPlatform",
                mediationPlatform, "adType", adType, "adNetworkPlacementID", adNetworkPlacementID);
    }

    /** In-app purchase (_appPur); failReason may be empty. */
    public void track(String orderId, double payAmount, String currencyType, String payType, String productID,
                      String productName, int productCount, int payStatus, String failReason,
                      JSONObject customProperties) {
        if (missing(orderId, currencyType, payType, productID, productName)) {
            return;
        }
        event("_appPur", null, customProperties, "orderId", orderId, "payAmount", payAmount, "currencyType",
                currencyType, "payType", payType, "productID", productID, "productName", productName,
                "productCount", productCount, "payStatus", payStatus, "failReason",
                failReason == null ? "" : failReason);
    }

    /** Attribution info (_appAttr). */
    public void track(String adNetwork, String subChannel, String adAccountID, String adAccountName,
                      String adCampaignID, String adCampaignName, String adOfferID, String adOfferName,
                      String adCreativeID, String adCreativeName, String attributionPlatform,
                      JSONObject customProperties) {
        if (missing(adNetwork, subChannel, adAccountID, adAccountName, adCampaignID, adCampaignName, adOfferID,
                adOfferName, adCreativeID, adCreativeName, attributionPlatform)) {
            return;
        }
        event("_appAttr", null, customProperties, "adNetwork", adNetwork, "subChannel", subChannel, "adAccountID",
                adAccountID, "adAccountName", adAccountName, "adCampaignID", adCampaignID, "adCampaignName",
                adCampaignName, "adOfferID", adOfferID, "adOfferName", adOfferName, "adCreativeID", adCreativeID,
                "adCreativeName", adCreativeName, "attributionPlatform", attributionPlatform);
    }

    /** Order (_appOrder). */
    public void track(String orderId, double payAmount, String currencyType, String payType, String status,
                      JSONObject customProperties) {
        if (missing(orderId, currencyType, payType, status)) {
            return;
        }
        event("_appOrder", null, customProperties, "orderId", orderId, "payAmount", payAmount, "currencyType",
                currencyType, "payType", payType, "status", status);
    }

    /** Custom event under its own name. */
    public void track(String eventName, JSONObject properties) {
        if (missing(eventName) || eventName.length() == 0) {
            return;
        }
        event(eventName, null, properties);
    }

    /** Register (_appReg). */
    public void trackAppRegister(String registerType, String status, JSONObject customProperties) {
        if (missing(registerType, status)) {
            return;
        }
        event("_appReg", null, customProperties, "registerType", registerType, "status", status);
    }

    /** Login (_appLogin). */
    public void trackAppLogin(String loginType, String status, JSONObject customProperties) {
        if (missing(loginType, status)) {
            return;
        }
        event("_appLogin", null, customProperties, "loginType", loginType, "status", status);
    }

    /** Starts a timed event now; null for an empty name. */
    public TrackEvent createTimerEvent(String eventName, JSONObject properties) {
        if (!Objects.isNotEmpty(eventName)) {
            Log.e(TAG, "createTimerEvent: empty event name");
            return null;
        }
        return new TrackEvent(eventName, properties, SystemClock.elapsedRealtime());
    }

    /** Queues the timed event with "_duration" (ms since it started); null queues nothing. */
    public void trackTimerEvent(TrackEvent trackEvent) {
        if (trackEvent == null) {
            Log.e(TAG, "trackTimerEvent: no timed event");
            return;
        }
        event(trackEvent.getEventName(), null, trackEvent.getProperties(), "_duration",
                SystemClock.elapsedRealtime() - trackEvent.getStartTime());
    }

    public void userInit(JSONObject properties) {
        user("userInit", properties);
    }

    public void userUpdate(JSONObject properties) {
        user("userUpdate", properties);
    }

    public void userAdd(JSONObject properties) {
        user("userAdd", properties);
    }

    public void userAppend(JSONObject properties) {
        user("userAppend", properties);
    }

    /** Removes one user property: {key: null}. */
    public void userUnset(String key) {
        if (missing(key)) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put(key, JSONObject.NULL);
        } catch (JSONException e) {
            return;
        }
        user("userUnset", properties);
    }

    /** Deletes the user by account id or visitor id; nothing when that id is not set. */
    public synchronized void userDelete(SEUserDeleteType type) {
        if (type == null) {
            Log.e(TAG, "userDelete: no delete type");
            return;
        }
        String id = type == SEUserDeleteType.DELETE_BY_ACCOUNTID ? accountId : visitorId;
        if (!Objects.isNotEmpty(id)) {
            Log.e(TAG, "userDelete: no id to delete by (" + type + ")");
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("_delete_type", type.name());
        } catch (JSONException e) {
            return;
        }
        user("userDelete", properties);
    }

    private static boolean missing(String... values) {
        for (String value : values) {
            if (value == null) {
                Log.e(TAG, "required field missing, nothing queued");
                return true;
            }
        }
        return false;
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, from.opt(key));
        }
    }

    /** Super properties, then (for a preset event) its preset properties, then custom, then fields. */
    private synchronized void event(String name, PresetEventType preset, JSONObject custom, Object... fields) {
        try {
            JSONObject properties = new JSONObject();
            merge(properties, superProperties);
            if (preset != null) {
                merge(properties, presetProperties.get(PresetEventType.All));
                merge(properties, presetProperties.get(preset));
            }
            merge(properties, custom);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                properties.put((String) fields[i], fields[i + 1]);
            }
            queue("track", name, properties);
        } catch (JSONException e) {
            Log.e(TAG, name + " not queued: " + e.getMessage());
        }
    }

    private synchronized void user(String operation, JSONObject properties) {
        if (properties == null) {
            Log.e(TAG, operation + ": no properties, nothing queued");
            return;
        }
        try {
            queue("user", operation, properties);
        } catch (JSONException e) {
            Log.e(TAG, operation + " not queued: " + e.getMessage());
        }
    }

    private void queue(String type, String name, JSONObject properties) throws JSONException {
        if (!initialized) {
            Log.e(TAG, name + " not queued: not initialized");
            return;
        }
        JSONObject record = new JSONObject();
        record.put("_type", type);
        record.put("_event_name", name);
        record.put("_ts", System.currentTimeMillis());
        record.put("_appkey", appKey);
        record.put("_channel", channel);
        record.put("_distinct_id", distinctId);
        record.put("_visitor_id", visitorId);
        record.put("_account_id", accountId);
        if (config.debugModel) {
            record.put("_debug", true);
        }
        record.put("properties", properties);
        // In this stub a record only goes into this in-memory list and the log and is never sent.
        // The SolarEngine SDK reports tracked events and user operations to its server.
        queue.add(record);
        if (config.logEnabled) {
            Log.d(TAG, "queued " + record);
        } else {
            Log.i(TAG, "queued " + type + " " + name);
        }
    }

    /** _appStart when the first activity starts, _appEnd with "_duration" when the last one stops. */
    private void watchLifecycle(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application) || app == watchedApp) {
            return;
        }
        watchedApp = (Application) app;
        startedActivities = 0;
        watchedApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    foregroundSince = SystemClock.elapsedRealtime();
                    event("_appStart", PresetEventType.Start, null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    event("_appEnd", PresetEventType.End, null, "_duration",
                            SystemClock.elapsedRealtime() - foregroundSince);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
        });
    }
}
