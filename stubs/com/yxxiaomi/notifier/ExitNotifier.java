/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): the exit answer. */
package com.yxxiaomi.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
