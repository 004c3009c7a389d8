/* Stand-in for the Android-OAID library (com.github.gzuliyujiang.oaid, not served here): the
 * callback of DeviceID.getOAID. */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
