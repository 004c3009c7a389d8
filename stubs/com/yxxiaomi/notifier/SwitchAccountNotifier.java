/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): the switch-account answer. */
package com.yxxiaomi.notifier;

import com.yxxiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
