/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): the logout answer. */
package com.yxxiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
