/* Stand-in for the MSA (MIIT) device-id SDK (not served by any registry). This device has no OAID
 * service, so InitSdk answers INIT_ERROR_DEVICE_NOSUPPORT (1008612) and the listener is never
 * called. A test playing another device may set the code InitSdk answers. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdk";

    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    public static final int INIT_INFO_RESULT_DELAY = 1008614;
    public static final int INIT_ERROR_RESULT_DELAY = 1008615;

    private static volatile int initResult = INIT_ERROR_DEVICE_NOSUPPORT;

    /**
     * In this stub InitSdk ignores the context and never calls the listener. It only answers the
     * code set by setInitResultForTest, which is INIT_ERROR_DEVICE_NOSUPPORT until a test changes
     * it. The MSA SDK itself asks the device's OAID service and, on a supported device, delivers
     * the ids through the listener's onSupport.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        int code = initResult;
        if (isLogOn) {
            Log.i(TAG, "InitSdk: " + code + (code == INIT_ERROR_DEVICE_NOSUPPORT ? " (device not supported)" : ""));
        }
        return code;
    }

    /** The code the next InitSdk calls answer (the device a test plays). */
    public static void setInitResultForTest(int code) {
        initResult = code;
    }
}
