/*
 * Connects a risk-detection SDK to Lua. init stores a context, initSdk builds and starts the SDK
 * on that context with a given channel, and getDeviceToken asks for a device token and hands a
 * JSON reply to a Lua callback. init must run first, because _context is the context both SDK
 * calls receive. SDK error codes become return values: 0 or 1 from initSdk, and an "error" field
 * in the JSON.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.turingfd.sdk.tianyu.ITuringPrivacyPolicy;
import com.tencent.turingfd.sdk.tianyu.RiskDetectResp;
import com.tencent.turingfd.sdk.tianyu.TuringRiskService;
import com.tencent.turingfd.sdk.tianyu.TuringSDK;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class TuringSdkUtils {

    public static int CHANNEL = 10000019;

    private static Context _context = null;

    /**
     * The body is empty, so debug messages are dropped; only log_e reaches logcat.
     */
    public static void log_d(String message) {
    }

    public static void log_e(String message) {
        Log.e("[TuringSDK]", message);
    }

    public static void init(Context context) {
        _context = context;
        // A null context throws NullPointerException here, from toString.
        log_d("init, context:" + context.toString());
    }

    public static int initSdk(int channel) {
        // userAgreement always returns true, so the SDK is told the user has accepted the privacy
        // policy.
        TuringSDK.Builder build = TuringSDK.createConf(_context, new ITuringPrivacyPolicy() {
            @Override
            public boolean userAgreement() {
                return true;
            }
        });

        build.channel(channel);
        TuringSDK sdk = build.build();

        // Any non-zero code maps to 0 and is logged, and zero maps to 1. For example, errCode -3
        // returns 0.
        int errCode = sdk.init();
        if (errCode != 0) {
            log_e("initSdk fail: errCode=" + errCode);
            return 0;
        } else {
            log_d("initSdk success");
            return 1; 
        }
    }

    public static void getDeviceToken(int callback_func_id, int immediate) {
        log_d("getDeviceToken, immediately:" + immediate);
        // Only immediate == 1 makes the request immediate; 0, 2 or any other value gives
        // notImmediate = true.
        boolean notImmediate = (immediate != 1);

        String deviceToken = "";
        String errCode = "";

        RiskDetectResp ret = TuringRiskService.reqRiskDetectV2(_context, notImmediate);
        long errCodeVal = ret.getErrorCode();
        if (errCodeVal != 0) {
            errCode = String.valueOf(errCodeVal);
            log_e("getDeviceToken, errCode:" + errCode);
        } else {
            deviceToken = ret.getDeviceToken();
            log_d("getDeviceToken, deviceToken:" + deviceToken);
        }

        // On success the reply is {"token":"<token>","error":""}; on failure it is
        // {"token":"","error":"<code>"}. A null token from the SDK makes put drop the "token" key.
        JSONObject respObj = new JSONObject();
        try {
            respObj.put("token", deviceToken);
            respObj.put("error", errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String respStr = respObj.toString();

        // The Lua function is called once and then released, so each callback_func_id serves a
        // single reply.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithStringSafe(callback_func_id, respStr);
        Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(callback_func_id);
    }
}
