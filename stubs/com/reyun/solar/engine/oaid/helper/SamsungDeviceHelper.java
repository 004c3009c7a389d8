/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the SAMSUNG OAID lookup.
 * The device has no such id service, so it answers as a phone without it: no id.
 */
package com.reyun.solar.engine.oaid.helper;

import android.content.Context;

import com.reyun.solar.engine.oaid.OaidCallback;

public class SamsungDeviceHelper {
    public SamsungDeviceHelper(Context context) {
        // The context would reach the vendor's id service; there is none on this device.
    }

    public void getSumsungID(OaidCallback callback) {
        callback.onFail("SAMSUNG oaid service not available");
    }
}
