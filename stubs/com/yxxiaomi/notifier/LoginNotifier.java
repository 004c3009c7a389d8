/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): the login answer. */
package com.yxxiaomi.notifier;

import com.yxxiaomi.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
