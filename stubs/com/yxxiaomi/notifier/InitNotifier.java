/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): the init answer. */
package com.yxxiaomi.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
