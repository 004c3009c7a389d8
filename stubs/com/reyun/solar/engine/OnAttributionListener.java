/* Stand-in for the SolarEngine analytics SDK (not served by any registry): the attribution listener. */
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {
    void onAttributionSuccess(JSONObject data);

    void onAttributionFail(int errCode);
}
