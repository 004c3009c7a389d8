/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the VIVO OAID lookup.
 * The device has no such id service, so it answers as a phone without it: no id (null).
 */
package com.reyun.solar.engine.oaid.helper;

import android.content.Context;

public class VivoDeviceHelper {
    public VivoDeviceHelper(Context context) {
        // The context would reach the vendor's id service; there is none on this device.
    }

    public String getOaid() {
        return null;
    }
}
