/* Stand-in for the Volcengine MetaSec security SDK (not served by any registry): the observer that
 * receives the device token once it has been made. */
package com.volcengine.mobsecBiz.metasec.listener;

public interface ITokenObserver {
    void onTokenLoaded(String token);
}
