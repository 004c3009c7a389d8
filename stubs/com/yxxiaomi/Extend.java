/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): channel config and
 * channel functions. getExtrasConfig reads the application's <meta-data> ("" when absent).
 * Function 208 answers "1" for the first login of this install's guest account, else "0";
 * 105 (real-name query, supported only when a test sets it) answers a JSONObject;
 * 60001/60002 (Reyun) and the other calls are recorded in Sdk.calls(). A test may make every
 * call here throw (setBrokenForTest) to stand for a failing channel. */
package com.yxxiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yxxiaomi.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class Extend {
    public static final int FUNC_REAL_NAME_QUERY = 105;
    public static final int FUNC_IS_NEW_PLAYER = 208;
    public static final int FUNC_REYUN_INIT = 60001;
    public static final int FUNC_REYUN_EVENT = 60002;

    private static final Extend INSTANCE = new Extend();
    private static final Set<Integer> SUPPORTED = new CopyOnWriteArraySet<>();
    private static volatile int channelType = 0;
    private static volatile int parentChannelType = 0;
    private static volatile boolean broken = false;

    static {
        resetForTest();
    }

    public static Extend getInstance() {
        return INSTANCE;
    }

    /** Marks a channel function supported or not (e.g. 105, which is off by default). */
    public static void setFunctionSupportedForTest(int funcCode, boolean supported) {
        if (supported) {
            SUPPORTED.add(funcCode);
        } else {
            SUPPORTED.remove(funcCode);
        }
    }

    /** The channel types this stand-in reports (0 and 0 by default). */
    public static void setChannelTypeForTest(int channel, int parentChannel) {
        channelType = channel;
        parentChannelType = parentChannel;
    }

    /** true: every call of this class throws an IllegalStateException (a failing channel). */
    public static void setBrokenForTest(boolean isBroken) {
        broken = isBroken;
    }

    private static void check(String call) {
        if (broken) {
            throw new IllegalStateException("channel extension failed: " + call);
        }
    }

    static void resetForTest() {
        broken = false;
        SUPPORTED.clear();
        SUPPORTED.add(FUNC_IS_NEW_PLAYER);
        SUPPORTED.add(FUNC_REYUN_INIT);
        SUPPORTED.add(FUNC_REYUN_EVENT);
        channelType = 0;
        parentChannelType = 0;
    }

    public int getChannelType() {
        check("getChannelType");
        return channelType;
    }

    public int getParentChannelType() {
        check("getParentChannelType");
        return parentChannelType;
    }

    /** An id made once per install and kept with the guest account. */
    public String getDeviceID(Context context) {
        check("getDeviceID");
        Sdk.remember(context);
        SharedPreferences p = User.prefs();
        String id = p.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public void uploadNode(Context context, String eventCode, String roleInfo) {
        check("uploadNode");
        Sdk.remember(context);
        Sdk.record("uploadNode " + eventCode + " " + roleInfo);
    }

    public String getExtrasConfig(String name) {
        check("getExtrasConfig");
        Context context = Sdk.context();
        if (context == null || name == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return "";
            }
            Object value = info.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(Sdk.TAG, "getExtrasConfig " + name + ": " + e);
            return "";
        }
    }

    public boolean isFunctionSupported(int funcCode) {
        check("isFunctionSupported");
        return SUPPORTED.contains(funcCode);
    }

    public String callFunction(Activity activity, int funcCode) {
        check("callFunction");
        Sdk.remember(activity);
        Sdk.record("callFunction " + funcCode);
        if (funcCode == FUNC_IS_NEW_PLAYER && SUPPORTED.contains(funcCode)) {
            return User.current() != null && User.loginCount() == 1 ? "1" : "0";
        }
        return "";
    }

    public void callPlugin(Activity activity, int funcCode, Object... params) {
        check("callPlugin");
        Sdk.remember(activity);
        Sdk.record("callPlugin " + funcCode + " " + Arrays.deepToString(params));
    }

    public void callFunctionWithParams(Activity activity, int funcCode, Object... params) {
        check("callFunctionWithParams");
        Sdk.remember(activity);
        Sdk.record("callFunctionWithParams " + funcCode + " " + Arrays.deepToString(params));
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcCode, BaseCallBack callBack,
            Object... params) {
        check("callFunctionWithParamsCallBack");
        Sdk.remember(activity);
        Sdk.record("callFunctionWithParamsCallBack " + funcCode + " " + Arrays.deepToString(params));
        if (callBack == null) {
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("funcCode", funcCode);
            if (funcCode != FUNC_REAL_NAME_QUERY || !SUPPORTED.contains(funcCode)) {
                answer.put("message", "function not supported");
                callBack.onFailed(answer);
                return;
            }
            UserInfo user = User.current();
            if (user == null) {
                answer.put("message", "not logged in");
                callBack.onFailed(answer);
                return;
            }
            // A guest account has no real-name record.
            answer.put("uid", user.getUID());
            answer.put("realName", false);
        } catch (JSONException e) {
            Log.w(Sdk.TAG, "callFunctionWithParamsCallBack " + funcCode + ": " + e);
        }
        callBack.onSuccess(answer);
    }
}
