/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the SDK's own
 * diagnostic records (e.g. 20021 OAID found, 20022 OAID failed). Each is composed as JSON and
 * logged under the caller's tag; nothing is sent.
 */
package com.reyun.solar.engine.utils.store;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordEventUtil {
    public static void composeRecordLogEvent(int code, String message, Throwable error, String tag,
                                             String method, int level) {
        JSONObject record = new JSONObject();
        try {
            record.put("code", code);
            record.put("message", message);
            record.put("method", method);
            record.put("level", level);
            if (error != null) {
                record.put("error", error.toString());
            }
        } catch (JSONException e) {
            // Only non-finite numbers make put throw; none are put here.
        }
        Log.w(tag == null ? "SolarEngineSDK.Record" : tag, "record " + record);
    }
}
