/* Stand-in for the Lebian update service (com.excelliance.lbsdk, not served by any registry).
 * There is no update server here, so every query is answered QUERY_NO_UPDATE, posted to the main
 * thread like a service answer (after setAnswerDelayForTest's delay, 0 by default).
 * getHostPackageInfo reads the real PackageInfo; afterUpdate is true once a query has been
 * answered (the update step is over, nothing to install). */
package com.excelliance.lbsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LebianSdk {
    private static final String TAG = "LebianSdk";

    /** The query found no newer version. */
    public static final int QUERY_NO_UPDATE = 0;

    private static volatile boolean answered = false;
    private static volatile long answerDelayMillis = 0;

    public static void setPrivacyChecked(Context context) {
        Log.i(TAG, "privacy checked");
    }

    /** How long the next queries take to answer. */
    public static void setAnswerDelayForTest(long millis) {
        answerDelayMillis = millis;
    }

    /** Forgets the answered state and the answer delay. */
    public static void resetForTest() {
        answered = false;
        answerDelayMillis = 0;
    }

    public static void queryUpdate(Context context, final IQueryUpdateCallback callback, String extra) {
        Log.i(TAG, "queryUpdate");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                answered = true;
                Log.i(TAG, "queryUpdate answer: no update (" + QUERY_NO_UPDATE + ")");
                if (callback != null) {
                    callback.onUpdateResult(QUERY_NO_UPDATE);
                }
            }
        }, answerDelayMillis);
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getHostPackageInfo: " + e);
            return null;
        }
    }

    public static boolean afterUpdate() {
        return answered;
    }
}
