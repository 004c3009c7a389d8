package cn.thinkingdata.analytics.f;

import android.content.Context;

/**
 * Subclass that builds four stores in createStores() and hands one back from getStore() for each
 * supported key type.
 */
public class f extends a {

    private r deviceIdStore;
    private n lastInstallStore;
    private o loginIdStore;
    private s randomIdStore;

    public f(Context context) {
        // Every instance uses the same preferences file.
        super(context, "com.thinkingdata.analyse");
    }

    @Override
    protected void createStores() {
        this.randomIdStore = new s(this.preferences);
        this.loginIdStore = new o(this.preferences);
        this.lastInstallStore = new n(this.context, this.preferences);
        this.deviceIdStore = new r(this.preferences);
    }

    @Override
    protected <T> i<T> getStore(g type) {
        switch (type) {
            case LAST_INSTALL:
                return (i<T>) this.lastInstallStore;
            case RANDOM_ID:
                return (i<T>) this.randomIdStore;
            case LOGIN_ID:
                return (i<T>) this.loginIdStore;
            case DEVICE_ID:
                return (i<T>) this.deviceIdStore;
            default:
                return null;
        }
    }
}
