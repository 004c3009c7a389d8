/* Stand-in for the SolarEngine analytics SDK (not served by any registry): its small text checks. */
package com.reyun.solar.engine.utils;

public class Objects {
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
