/* Stand-in for the Android-OAID library (com.github.gzuliyujiang.oaid, not served here). This
 * device has no OAID service, so getOAID answers the getter's onOAIDGetError at once. */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class DeviceID {
    private static final String TAG = "DeviceID";

    /**
     * In this stub the context is ignored and the getter always gets onOAIDGetError on the calling
     * thread, never onOAIDGetComplete. The Android-OAID library itself asks the device's OAID
     * provider and reports the id through onOAIDGetComplete when one is available.
     */
    public static void getOAID(Context context, IGetter getter) {
        if (getter == null) {
            return;
        }
        Exception error = new UnsupportedOperationException(
                "no OAID service on this device (" + Build.MANUFACTURER + " " + Build.MODEL + ")");
        Log.w(TAG, "getOAID: " + error.getMessage());
        getter.onOAIDGetError(error);
    }
}
