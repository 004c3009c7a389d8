/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): sign-in. Login succeeds
 * with a guest account made once per install and kept in SharedPreferences (UID, user name, token,
 * number of logins), unless a test's own call set the answer to fail or cancel. */
package com.yxxiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.yxxiaomi.entity.GameRoleInfo;
import com.yxxiaomi.entity.UserInfo;
import com.yxxiaomi.notifier.LoginNotifier;
import com.yxxiaomi.notifier.LogoutNotifier;

import java.util.UUID;

public class User {
    static final String PREFS = "yxxiaomi_guest";

    private static final User INSTANCE = new User();
    private static volatile boolean loginFail = false;
    private static volatile boolean loginCancel = false;
    private static volatile UserInfo current;

    public static User getInstance() {
        return INSTANCE;
    }

    /** true: the next logins fail (LoginNotifier.onFailed). */
    public static void setLoginFailForTest(boolean fail) {
        loginFail = fail;
    }

    /** true: the next logins are cancelled by the player (LoginNotifier.onCancel); wins over fail. */
    public static void setLoginCancelForTest(boolean cancel) {
        loginCancel = cancel;
    }

    static void resetForTest() {
        loginFail = false;
        loginCancel = false;
        current = null;
    }

    static SharedPreferences prefs() {
        return Sdk.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in account, or null. */
    static UserInfo current() {
        return current;
    }

    /** How many times the guest account of this install has signed in. */
    static int loginCount() {
        return prefs().getInt("login_count", 0);
    }

    public void login(Activity activity) {
        Sdk.remember(activity);
        LoginNotifier notifier = Platform.getInstance().loginNotifier();
        if (loginCancel) {
            Sdk.record("login cancel");
            if (notifier != null) {
                notifier.onCancel();
            }
            return;
        }
        if (loginFail) {
            Sdk.record("login failed");
            if (notifier != null) {
                notifier.onFailed("login failed", "");
            }
            return;
        }
        SharedPreferences p = prefs();
        String uid = p.getString("uid", null);
        if (uid == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            uid = "guest" + id.substring(0, 12);
            p.edit()
                    .putString("uid", uid)
                    .putString("username", "游客" + id.substring(0, 6))
                    .putString("token", UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        int count = p.getInt("login_count", 0) + 1;
        p.edit().putInt("login_count", count).apply();
        current = new UserInfo(uid, p.getString("username", ""), p.getString("token", ""));
        Sdk.record("login " + uid + " #" + count);
        if (notifier != null) {
            notifier.onSuccess(current);
        }
    }

    public void logout(Activity activity) {
        UserInfo was = current;
        current = null;
        Sdk.record("logout " + (was == null ? null : was.getUID()));
        LogoutNotifier notifier = Platform.getInstance().logoutNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
        Sdk.record("setGameRoleInfo createRole=" + isCreateRole + " " + role);
    }
}
