/* Stand-in for the ThinkingData analytics SDK (not served by any registry): the install store.
 * It keeps the install time of the app that was last counted; get() is true when that is the
 * current install (so the install event is not sent again), put(true) records the current one. */
package cn.thinkingdata.analytics.f;

import android.content.Context;
import android.content.SharedPreferences;

public class n extends i<Boolean> {

    private final Context context;

    public n(Context context, SharedPreferences prefs) {
        super(prefs, "lastInstallTime");
        this.context = context;
    }

    private long installTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    @Override
    public Boolean get() {
        return prefs.contains(key) && prefs.getLong(key, 0L) == installTime();
    }

    @Override
    public void put(Boolean value) {
        if (Boolean.TRUE.equals(value)) {
            prefs.edit().putLong(key, installTime()).apply();
        } else {
            prefs.edit().remove(key).apply();
        }
    }
}
