/* Stand-in for the Tencent Turing risk-control SDK (not served by any registry): a detection
 * answers ERROR_NOT_INITED (or ERROR_NO_CONTEXT) until TuringSDK.init has succeeded; after that
 * the device token is the SHA-256 (hex) of the package name, the init channel and the device's
 * ANDROID_ID. */
package com.tencent.turingfd.sdk.tianyu;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class TuringRiskService {
    private static final String TAG = "TuringSDK";

    public static final int ERROR_NOT_INITED = 10003;

    public static RiskDetectResp reqRiskDetectV2(Context context, boolean notImmediate) {
        if (TuringSDK.initedContext == null) {
            Log.e(TAG, "reqRiskDetectV2: sdk not inited");
            return new RiskDetectResp(ERROR_NOT_INITED, "");
        }
        if (context == null) {
            Log.e(TAG, "reqRiskDetectV2: no context");
            return new RiskDetectResp(TuringSDK.ERROR_NO_CONTEXT, "");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = sha256(context.getPackageName() + "|" + TuringSDK.initedChannel + "|"
                + (androidId == null ? "" : androidId));
        Log.i(TAG, "reqRiskDetectV2 (notImmediate " + notImmediate + "): token made");
        return new RiskDetectResp(0, token);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
