/* Stand-in for CrashSight's log (com.uqm.crashsight.crashreport, not served by any registry):
 * writes to the Android log and keeps each line in CrashReport.records() as "log <level> tag msg". */
package com.uqm.crashsight.crashreport;

import android.util.Log;

public class CrashSightLog {

    private static void log(int priority, String level, String tag, String msg) {
        CrashReport.record("log " + level + " " + tag + " " + msg);
        Log.println(priority, tag == null ? CrashReport.TAG : tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, "V", tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, "E", tag, msg);
    }
}
