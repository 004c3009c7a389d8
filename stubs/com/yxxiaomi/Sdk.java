/* Stand-in for the channel SDK (com.yxxiaomi sign-in, billing and channel config; not served by
 * any registry): init reports success through the InitNotifier, exit through the ExitNotifier, and
 * the lifecycle calls are recorded. Every channel call is kept in calls() in a plain readable form
 * ("init QUICK_PRODUCT_CODE", "onResume", "login <uid>", "pay ...", ...) and logged. */
package com.yxxiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yxxiaomi.notifier.ExitNotifier;
import com.yxxiaomi.notifier.InitNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Sdk {
    static final String TAG = "YxChannelSdk";

    private static final Sdk INSTANCE = new Sdk();
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static Context appContext;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** The channel calls made so far, oldest first. */
    public static List<String> calls() {
        return CALLS;
    }

    /**
     * Clears the recorded calls, the signed-in account (not the stored guest account) and every
     * answer a test has set (paid, cancel, login, functions, channel types).
     */
    public static void resetForTest() {
        CALLS.clear();
        Payment.setPaidForTest(false);
        Payment.setCancelForTest(false);
        User.resetForTest();
        Extend.resetForTest();
    }

    static void record(String call) {
        CALLS.add(call);
        Log.i(TAG, call);
    }

    static void remember(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** The application context seen last (splash, init or any call with an activity). */
    static Context context() {
        if (appContext == null) {
            remember(Cocos2dxActivity.getContext());
        }
        return appContext;
    }

    public void init(final Activity activity, String productCode, String productKey) {
        remember(activity);
        record("init " + productCode);
        // Answered on the activity's UI thread, after notifiers queued there before this call.
        Runnable report = new Runnable() {
            @Override
            public void run() {
                InitNotifier notifier = Platform.getInstance().initNotifier();
                if (notifier == null) {
                    Log.w(TAG, "init done, no init notifier set");
                    return;
                }
                notifier.onSuccess();
            }
        };
        if (activity != null) {
            activity.runOnUiThread(report);
        } else {
            report.run();
        }
    }

    public void exit(Activity activity) {
        record("exit");
        ExitNotifier notifier = Platform.getInstance().exitNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) {
        remember(activity);
        record("onCreate");
    }

    public void onStart(Activity activity) {
        record("onStart");
    }

    public void onRestart(Activity activity) {
        record("onRestart");
    }

    public void onResume(Activity activity) {
        record("onResume");
    }

    public void onPause(Activity activity) {
        record("onPause");
    }

    public void onStop(Activity activity) {
        record("onStop");
    }

    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent " + (intent == null ? null : intent.getAction()));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }
}
