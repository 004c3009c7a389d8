/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): the pay answer. */
package com.yxxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
