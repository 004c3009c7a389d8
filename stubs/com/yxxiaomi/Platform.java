/* Stand-in for the channel SDK (com.yxxiaomi, not served by any registry): holds the notifiers the
 * game registers; the channel has no exit dialog of its own. */
package com.yxxiaomi;

import com.yxxiaomi.notifier.ExitNotifier;
import com.yxxiaomi.notifier.InitNotifier;
import com.yxxiaomi.notifier.LoginNotifier;
import com.yxxiaomi.notifier.LogoutNotifier;
import com.yxxiaomi.notifier.PayNotifier;
import com.yxxiaomi.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform INSTANCE = new Platform();

    private volatile InitNotifier initNotifier;
    private volatile LoginNotifier loginNotifier;
    private volatile LogoutNotifier logoutNotifier;
    private volatile SwitchAccountNotifier switchAccountNotifier;
    private volatile PayNotifier payNotifier;
    private volatile ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    /** This channel shows no exit dialog; the game shows its own. */
    public boolean isShowExitDialog() {
        return false;
    }

    InitNotifier initNotifier() {
        return initNotifier;
    }

    LoginNotifier loginNotifier() {
        return loginNotifier;
    }

    LogoutNotifier logoutNotifier() {
        return logoutNotifier;
    }

    PayNotifier payNotifier() {
        return payNotifier;
    }

    ExitNotifier exitNotifier() {
        return exitNotifier;
    }
}
