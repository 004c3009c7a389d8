/* Stand-in for the ThinkingData analytics SDK (not served by any registry): the distinct (visitor)
 * id store. Until an id is set it makes a random one and keeps it; putting null drops it. */
package cn.thinkingdata.analytics.f;

import android.content.SharedPreferences;

import java.util.UUID;

public class s extends i<String> {

    public s(SharedPreferences prefs) {
        this(prefs, "randomID");
    }

    protected s(SharedPreferences prefs, String key) {
        super(prefs, key);
    }

    @Override
    public String get() {
        String value = getString();
        if (value == null) {
            value = UUID.randomUUID().toString();
            putString(value);
        }
        return value;
    }

    @Override
    public void put(String value) {
        putString(value);
    }
}
