/* Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry). QQ is another app:
 * isQQInstalled asks the package manager for QQ_PACKAGE; shareToQQ without QQ hands a UiError to
 * the listener, with QQ starts QQ's share activity (an Intent to QQ_PACKAGE carrying the share
 * bundle and the app id) for REQUEST_QQ_SHARE. QQ's answer comes back as an activity result that
 * onActivityResultData turns into the listener call: an error code extra (KEY_ERROR_CODE, not 0)
 * gives onError, RESULT_CANCELED onCancel, RESULT_OK with KEY_ERROR_CODE 0 onComplete. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";
    public static final int REQUEST_QQ_SHARE = 10103;

    /** Extras of QQ's share intent and of its result. */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";
    public static final String KEY_RESPONSE = "key_response";

    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    public static final int ERROR_NO_RESULT = -4;

    private static volatile boolean permissionGranted = false;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
        Log.i(TAG, "permission granted: " + granted);
    }

    /** null until setIsPermissionGranted(true) has been called. */
    public static Tencent createInstance(String appId, Context context) {
        if (!permissionGranted) {
            Log.w(TAG, "createInstance before the permission is granted");
            return null;
        }
        Log.i(TAG, "createInstance app id " + appId);
        return new Tencent(appId, context == null ? null : context.getApplicationContext());
    }

    public boolean isQQInstalled(Context context) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            Log.e(TAG, "shareToQQ: QQ is not installed");
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "package " + QQ_PACKAGE + " not found"));
            }
            return;
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra(KEY_APP_ID, appId);
        try {
            activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
            Log.i(TAG, "shareToQQ: started QQ's share activity");
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "shareToQQ: QQ has no share activity", e);
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ has no share activity", e.toString()));
            }
        }
    }

    /** Returns false when the result is not QQ's share result or there is no listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        int code = data == null ? ERROR_NO_RESULT : data.getIntExtra(KEY_ERROR_CODE, ERROR_NO_RESULT);
        if (data != null && data.hasExtra(KEY_ERROR_CODE) && code != 0) {
            listener.onError(new UiError(code, data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode == Activity.RESULT_OK && code == 0) {
            JSONObject response = new JSONObject();
            try {
                String text = data.getStringExtra(KEY_RESPONSE);
                response = text == null ? new JSONObject() : new JSONObject(text);
                response.put("ret", 0);
            } catch (Exception e) {
                Log.w(TAG, "unreadable response from QQ", e);
            }
            listener.onComplete(response);
        } else {
            listener.onError(new UiError(code, "no result from QQ", "result code " + resultCode));
        }
        return true;
    }
}
