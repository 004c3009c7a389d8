/* Stand-in for CrashSight crash reporting (com.uqm.crashsight.crashreport, not served by any
 * registry): logs each report and keeps it in records() in a plain readable form
 * ("postCatchedException java.lang.X: msg", "setUserId u", "setUserSceneTag 5", "putUserData k v",
 * "log I tag msg", ...). The test-crash calls throw. Nothing is sent. */
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReport {
    static final String TAG = "CrashSight";

    private static final List<String> RECORDS = new CopyOnWriteArrayList<>();

    /** The reports made so far, oldest first. */
    public static List<String> records() {
        return RECORDS;
    }

    static void record(String entry) {
        RECORDS.add(entry);
    }

    public static void postCatchedException(Throwable e) {
        record("postCatchedException " + e);
        Log.w(TAG, "caught exception reported", e);
    }

    public static void postException(int category, String name, String message, String stack,
            Map<String, String> extras) {
        record("postException " + category + " " + name + " " + message + " " + stack
                + (extras == null ? "" : " " + extras));
        Log.w(TAG, "exception reported: " + category + " " + name + ": " + message + "\n" + stack);
    }

    public static void setUserId(Context context, String userId) {
        record("setUserId " + userId);
        Log.i(TAG, "user id " + userId);
    }

    public static void setUserSceneTag(Context context, int tag) {
        record("setUserSceneTag " + tag);
        Log.i(TAG, "scene tag " + tag);
    }

    public static void putUserData(Context context, String key, String value) {
        record("putUserData " + key + " " + value);
        Log.i(TAG, "user data " + key + "=" + value);
    }

    public static void testJavaCrash() {
        record("testJavaCrash");
        throw new RuntimeException("CrashSight test Java crash");
    }

    /** A Java stand-in cannot crash natively: it throws like the Java test crash. */
    public static void testNativeCrash() {
        record("testNativeCrash");
        throw new RuntimeException("CrashSight test native crash");
    }
}
