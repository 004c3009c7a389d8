/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the LENOVO OAID lookup.
 * The device has no such id service, so it answers as a phone without it: no id.
 */
package com.reyun.solar.engine.oaid.helper;

import android.content.Context;

import com.reyun.solar.engine.oaid.OaidCallback;

public class LenovoDeviceHelper {
    public LenovoDeviceHelper(Context context) {
        // The context would reach the vendor's id service; there is none on this device.
    }

    public void getIdRun(OaidCallback callback) {
        callback.onFail("LENOVO oaid service not available");
    }
}
