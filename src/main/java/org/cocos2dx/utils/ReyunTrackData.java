/*
 * Holds static state for an analytics layer and a separate GE layer, with static entry points for
 * the game to call. init and initWithTA set IsOpen and remember a context, and checkEnv reports
 * that flag. InitGEWithToken stores the GE access token and AES key, and sets isGEOpen once it
 * gets a non-empty token. Each GE method that does work first checks isGEOpen and returns when it
 * is false, so InitGEWithToken must be called before them.
 */
package org.cocos2dx.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class ReyunTrackData {
    static String TAG = "ReyunTrackData";
    static Context mContext;
    static String APPKEY = "YOUR_REYUN_APPKEY";
    static String CHANNELID = "_default_";
    /**
     * Set to true by init and initWithTA; no method here sets it back to false.
     */
    static public boolean IsOpen = false;
    public static boolean isGEOpen = false;

    /**
     * Created on the first getInstance call. All state lives in static fields, so the instance
     * itself carries no data.
     */
    private static ReyunTrackData instance;
    public ReyunTrackData() {}
    public static ReyunTrackData getInstance() {
        if(instance == null) instance = new ReyunTrackData();
        return instance;
    }

    public static String GetAPPKEY() {
        return APPKEY;
    }
    public static String GetCHANNELID() {
        return CHANNELID;
    }
    public static String getVersion() {
        return "1.9.4";
    }
    public static boolean checkEnv() { return IsOpen; }
    /**
     * The (Application) argument resolves to the init(Context, String) overload, which calls
     * initWithTA. That call stores the application context in mContext, overwriting the context
     * stored two lines earlier.
     */
    public static void init(Context context) {
        IsOpen = true;
        mContext = context;
        init((Application) context.getApplicationContext(), APPKEY);
    }

    public static void exitSDK() {
        return;
    }

    /**
     * GE_CLIENT_ID is assigned before the cast. If getContext is not a Cocos2dxActivity, the
     * ClassCastException is caught and printed, and the new client id stays set.
     */
    public static void InitGravityEngine(String clientId, String caid1_md5, String caid2_md5,
                                         String configureURL, String debugMode, String name) {
        if (!isGEOpen) {
            return;
        }
        try {
            GE_CLIENT_ID = clientId;
            Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void BindTAThirdPlatformWithAccountId(String accountId, String distinctId) {
        return;
    }
    /**
     * The token and key are stored even when empty, but isGEOpen only moves to true. Example: a
     * call with "abc" followed by one with "" leaves GE_ACCESS_TOKEN as "" while isGEOpen stays
     * true.
     */
    public static void InitGEWithToken(String token, String aesKey) {
        GE_ACCESS_TOKEN = token;
        GE_AES_KEY = aesKey;
        if (!TextUtils.isEmpty(token)) {
            isGEOpen = true;
        }
    }
    public static void registerGravityEngineWithClientId(String aid, String name, String asa,
                                                         String version, String caid1, String caid2,
                                                         String caid1_md5, String caid2_md5) {
        if (!isGEOpen) {
            return;
        }
        try {
            // Of all the arguments, only name is kept, in GE_USER_CLIENT_NAME.
            GE_USER_CLIENT_NAME = name;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void loginGravityEngineWithClientId(String accountID, String ext) {
        if (!isGEOpen) {
            return;
        }
        try {
            // The cast is inside the try, so a context of another type is caught and printed
            // instead of propagating to the caller.
            Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void logoutGE() {
        if (!isGEOpen) {
            return;
        }
        try {
            Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void trackGEPayEventWithAmount(String orderId, String payType, String currencyType,
                                                 String payReason, int money, String uid, String AID) {
        if (!isGEOpen) {
            return;
        }
        try {
            Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setGESuperProperties(String key, String val) {
        if (!isGEOpen) {
            return;
        }
        try {
            // A null key makes JSONObject.put throw JSONException, which the catch below prints.
            new JSONObject().put(key, val);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void unsetGESuperProperties(String ext) {
        return;
    }
    public static void clearGESuperProperties() {
        return;
    }
    public static void flushGE() {
        return;
    }
    public static void timeEventGE(String eventName) {
        return;
    }
    public static void trackGE(String eventName) {
        return;
    }
    public static void trackCustomGE(String eventName) {
        return;
    }
    public static void init(Context context, String gameKey) {
        // The device UDID from PSNative becomes the ext argument; gameKey is not passed on.
        initWithTA(context, gameKey, PSNative.GetDeviceUDID());
    }
    public static void initWithTA(Context context, String gameKey, String ext) {
        // Only IsOpen and mContext change; gameKey and ext are not kept.
        IsOpen = true;
        mContext = context;
    }
    public static void setLoginData(String strAccountId) {
        Log.d(TAG, "setLoginData:" + strAccountId);
    }
    public static void setPrintLog(boolean logEnabled) {
        return;
    }
    public static void setDebugMode(boolean debugMode) {
        return;
    }
    public static void setMobDNAEnable(boolean mobDNAEnabled) {
        Log.d(TAG, "setMobDNAEnable:" + mobDNAEnabled);
    }
    public static void setASAEnable(boolean asaEnabled) {
        Log.d(TAG, "setASAEnable:" + asaEnabled);
    }
    public static void setDQData(String iDQCustom, String iDQAccount, String iDQServer, float iDQLevel) {
        return;
    }
    public static void setDQStartData(String iDQCustom, String iDQAccount, String iDQServer, float iDQLevel) {
        return;
    }
    public static void setRegData(String strAccountId) {
        // Registration always pairs the account id with the device UDID as ext.
        setRegDataWithTA(strAccountId, PSNative.GetDeviceUDID());
    }

    public static void setEventWithTA(String event_name, String strAccountId, String te_distinct_id) {
        HashMap map = new HashMap<>();
        // Same key layout as setRegDataWithTA: param6 holds the distinct/ext id and param7 the
        // account id, and event_name is not put in the map.
        map.put("param6", te_distinct_id);
        map.put("param7", strAccountId);
    }

    public static void setEvent(String event_name) {
        return;
    }
    public static void setPageDuration(String pageName, int pageDuration) {
        return;
    }

    public static void setRegDataWithTA(String strAccountId, String ext) {
        Log.d(TAG, "setRegData:" + strAccountId);
        HashMap map = new HashMap<>();
        map.put("param6", ext);
        map.put("param7", strAccountId);
    }
    public static void setAppDuration(int AppDuration) {
        return;
    }

    public static void setProfile(Map<String, Object> profileDic) {
        return;
    }

    /**
     * The GE fields start empty and are public and static. InitGEWithToken, InitGravityEngine and
     * registerGravityEngineWithClientId write them.
     */
    public static String GE_ACCESS_TOKEN = "";
    public static String GE_AES_KEY = "";
    public static String GE_CLIENT_ID = "";
    public static String GE_USER_CLIENT_NAME = "";
}
