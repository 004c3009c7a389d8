/* Stand-in for the ThinkingData analytics SDK (not served by any registry): one value kept in
 * SharedPreferences under a fixed key; read and written through on every call. */
package cn.thinkingdata.analytics.f;

import android.content.SharedPreferences;

public abstract class i<T> {

    protected final SharedPreferences prefs;
    protected final String key;

    protected i(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public abstract T get();

    public abstract void put(T value);

    protected String getString() {
        return prefs.getString(key, null);
    }

    /** Stores the text; null removes the key. */
    protected void putString(String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }
}
