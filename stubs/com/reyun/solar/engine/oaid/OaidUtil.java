/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the Huawei/Honor OAID
 * lookup. The device has no such id service, so it answers as a phone without it: no id.
 */
package com.reyun.solar.engine.oaid;

import android.content.Context;

public class OaidUtil {
    public OaidUtil(Context context) {
        // The context would reach the vendor's id service; there is none on this device.
    }

    public void getOaid(OaidCallback callback) {
        callback.onFail("HUAWEI oaid service not available");
    }
}
