/* Stand-in for the ThinkingData analytics SDK (not served by any registry): the account (login) id
 * store; null when no account is logged in. */
package cn.thinkingdata.analytics.f;

import android.content.SharedPreferences;

public class o extends i<String> {

    public o(SharedPreferences prefs) {
        super(prefs, "loginID");
    }

    @Override
    public String get() {
        return getString();
    }

    @Override
    public void put(String value) {
        putString(value);
    }
}
