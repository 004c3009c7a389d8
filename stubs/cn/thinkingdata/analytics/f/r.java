/* Stand-in for the ThinkingData analytics SDK (not served by any registry): the device id store,
 * a random id made on first use and kept. */
package cn.thinkingdata.analytics.f;

import android.content.SharedPreferences;

public class r extends s {

    public r(SharedPreferences prefs) {
        super(prefs, "deviceID");
    }
}
