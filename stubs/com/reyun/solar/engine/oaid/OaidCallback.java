/* Stand-in for the SolarEngine analytics SDK (not served by any registry): the answer of a vendor OAID lookup. */
package com.reyun.solar.engine.oaid;

public interface OaidCallback {
    void onSuccuss(String oaid, boolean isLimited);

    void onFail(String message);
}
