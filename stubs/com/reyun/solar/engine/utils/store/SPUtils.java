/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): its key-value store,
 * the SharedPreferences file "solar_engine" of the context set in Global. Without a context,
 * reads give the default and writes are dropped.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.reyun.solar.engine.Global;

public class SPUtils {
    private static SharedPreferences prefs() {
        Context context = Global.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("solar_engine", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
