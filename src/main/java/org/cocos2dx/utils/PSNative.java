/*
 * Gives the game layer static entry points for Android features: stacked alert dialogs, device
 * identifiers, emulator detection, screen, audio, storage, permissions, crash reporting and
 * sharing. init must run first with the game activity. It sets mContext, the telephony and
 * vibrator services and the dialog queue, and starts a one-time asynchronous OAID lookup. A dialog
 * is built in mCreatingDialog and shown as mShowingDialog; any dialog it covers waits in
 * mShowingDialogs until a dismissal restores it. Identifier getters cache results in static fields
 * and in Cocos2dxHelper key-value storage, and Lua callbacks are integer handles that are invoked
 * and then released.
 */
package org.cocos2dx.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.weldabex.capricorn.qqapi.QQUtils;
import com.weldabex.capricorn.wxapi.WXUtils;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.weldabex.camera.CameraHelper;
import org.weldabex.camera.PermissionUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * All members are static, so there is one set of state per process, and every caller and thread
 * shares it.
 */
public class PSNative {
    /**
     * This is the game activity passed to init. Most methods use it without a null check, so they
     * must not run before init.
     */
    static Cocos2dxActivity mContext = null;
    static TelephonyManager mTelephonyManager = null;
    static Vibrator mVibrator = null;
    static AlertDialog g_alertDialog = null;
    /**
     * Holds dialogs that were hidden when a newer one appeared, oldest first. init creates it, so
     * the alert methods depend on init having run.
     */
    static Vector<PSDialog> mShowingDialogs = null;
    /**
     * The dialog currently on screen, or null when no dialog is tracked.
     */
    static PSDialog mShowingDialog = null;
    /**
     * The dialog being assembled. It is non-null only between creation and show, and that is the
     * only window in which addAlertButton has an effect.
     */
    static PSDialog mCreatingDialog = null;
    /**
     * The multi-button createAlert applies this icon. It stays null until setAppIcon is called.
     */
    static Drawable mAppIcon = null;
    //存放打开扬声器前的通话音量
    static int mSpeakerVolume;
    /**
     * Every PSDialog built here shares this listener, so dismissing any of them brings back the
     * most recently hidden dialog through showPreAlert.
     */
    static  PSDialog.PSDialogListener mPSDialogListener = new PSDialog.PSDialogListener() {
        @Override
        public void onDismiss(PSDialog dialog) {
            showPreAlert();
        }
    };
    /**
     * Passes data to a Lua function handle and then releases the handle, so each handle can be
     * called only once through this path. Any exception from the bridge is printed and swallowed.
     */
    static void CallLua(int luaListener, String data)
    {
        try {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithStringSafe(luaListener, data);
            Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(luaListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this once with the game activity before any other method here. It also runs the
     * emulator check once, caches the result and passes it to Cocos2dxHelper.
     */
    public static void init(Cocos2dxActivity context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The queue is replaced on every call, so calling init again drops any dialogs that were
        // waiting to be restored.
        mShowingDialogs = new Vector<>();
        Cocos2dxHelper.SetIsSimulator(IsSimulator());
        // The OAID lookup starts at most once per process, and only if OpenMDID is true at this
        // moment. isMDIDInited is set before the call, so a lookup that throws is not retried.
        if (OpenMDID && !isMDIDInited) {
            isMDIDInited = true;
            try {
                // The result arrives later through the callback. GetOAID returns unknown until
                // then, and keeps returning it if the lookup reports an error.
                DeviceID.getOAID(mContext, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        Log.d("PSNative.OAID", "get oaid:" + oaid);
                        synchronized (mOAID) {
                            mOAID = oaid;
                        }
                    }
                    @Override
                    public void onOAIDGetError(Exception error) {
                        Log.d("PSNative.OAID", "get oaid failed, err:" + error);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void setAppIcon(Drawable appIcon) {
        mAppIcon = appIcon;
    }

    /**
     * The work runs on the UI thread, so the call returns before the dialog is shown. Buttons are
     * added in list order while the new dialog is still mCreatingDialog, because addAlertButton
     * only writes to that field.
     */
    public static void createAlert(
            final String title, final String message, final Vector<String> defalutButtonTitles, final int luaListener) {
        if (mContext == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled by back or outside touches, so it closes only
                // through its buttons or cancelAlert.
                mCreatingDialog = new PSDialog(mContext)
                        .setCancelable(false)
                        .setMessage(message)
                        .setTitle(title)
                        .setLuaListener(luaListener)
                        .setListener(mPSDialogListener)
                        .setIcon(mAppIcon);
                for (int i = 0; i < defalutButtonTitles.size(); i++) {
                    addAlertButton(defalutButtonTitles.get(i));
                }
                // A visible dialog is hidden and queued rather than dismissed, so it can be shown
                // again when the new dialog is dismissed.
                if (mShowingDialog != null && mShowingDialog.isShowing()) {
                    mShowingDialogs.add(mShowingDialog);
                    mShowingDialog.hide();
                }
                mCreatingDialog.show();
                // After show, the dialog moves from mCreatingDialog to mShowingDialog, which ends
                // the window in which addAlertButton works.
                mShowingDialog = mCreatingDialog;
                mCreatingDialog = null;
            }
        });
    }

    @Deprecated
    public static void createAlert(final String title, final String message, final String defalutButtonTitle, final int luaListener) {
        if (mContext == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCreatingDialog = new PSDialog(mContext)
                    .setCancelable(false)
                    .setMessage(message)
                    .setTitle(title)
                    .setLuaListener(luaListener)
                    .setListener(mPSDialogListener);
                addAlertButton(defalutButtonTitle);
                if (mShowingDialog != null && mShowingDialog.isShowing()) {
                    mShowingDialogs.add(mShowingDialog);
                    mShowingDialog.hide();
                }
                mCreatingDialog.show();
                mShowingDialog = mCreatingDialog;
                mCreatingDialog = null;
            }
        });
    }

    /**
     * Returns 0 when no dialog is under construction; otherwise it returns whatever
     * PSDialog.addAlertButton returns.
     */
    public static int addAlertButton(final String buttonTitle) {
        if (mCreatingDialog == null) {
            return 0;
        }
        return mCreatingDialog.addAlertButton(buttonTitle);
    }

    /**
     * The null check runs on the caller's thread, and the posted runnable checks mCreatingDialog
     * again on the UI thread, where it is null once the dialog has been shown.
     */
    public static void showAlert() {
        if (mCreatingDialog == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCreatingDialog == null) {
                    return;
                }
                if (mShowingDialog != null && mShowingDialog.isShowing()) {
                    mShowingDialogs.add(mShowingDialog);
                    mShowingDialog.hide();
                }
                mCreatingDialog.show();
                mShowingDialog = mCreatingDialog;
                mCreatingDialog = null;
            }
        });
    }

    /**
     * Runs on the GL thread to attach the Lua handle, then showAlert moves to the UI thread to
     * display the dialog. Two thread hops therefore separate this call from the dialog appearing.
     */
    public static void showAlertLua(final int luaListener) {
        if (mCreatingDialog == null) {
            return;
        }
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the GL thread, because the UI thread may have shown and cleared
                // the dialog since the first check.
                if (mCreatingDialog == null) {
                    return;
                }
                mCreatingDialog.setLuaListener(luaListener);
                showAlert();
            }
        });
    }

    /**
     * Dismisses only the visible dialog and clears the field. Hidden dialogs stay queued in
     * mShowingDialogs.
     */
    public static void cancelAlert() {
        if (mShowingDialog == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShowingDialog.dismiss();
                mShowingDialog = null;
            }
        });
    }

    /**
     * Restores hidden dialogs newest first, taking the last element of the queue. With A, B and C
     * opened in turn, closing C shows B, and closing B shows A. An empty queue clears
     * mShowingDialog. It relies on init having created mShowingDialogs.
     */
    public static void showPreAlert() {
        if (mShowingDialogs.size() > 0) {
            mShowingDialog = mShowingDialogs.lastElement();
            mShowingDialogs.remove(mShowingDialogs.size() - 1);
            mShowingDialog.show();
        } else {
            mShowingDialog = null;
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. If no app can handle it, the exception is printed and
     * nothing else happens.
     */
    public static void openURL(String url) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mContext.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Cached result of isSimulatorImpl; it is valid only once isSimulatorInited is true.
     */
    static boolean isSimulator;
    /**
     * In-memory IMEI cache. null means the lookup has not run yet; an empty string means it ran
     * and found nothing.
     */
    static String _imei = null;
    /**
     * mAAID, mOAID and mVAID all start as unknown. Only mOAID is ever assigned in this class, by
     * the OAID callback.
     */
    static String mAAID = "unknown";
    static String mOAID = "unknown";
    static String mVAID = "unknown";
    static boolean isMDIDInited = false;
    /**
     * This flag is read only inside init, so changing it after init has no effect here.
     */
    public static boolean OpenMDID = true;                                                              //默认支持MDID

    private static String getMacAddress(){
        return null;
    }

    /**
     * Returns an empty map below API 23. Otherwise it reads radio properties through
     * android.os.SystemProperties.get(key, default), found by reflection. Missing slots fall back
     * to TelephonyManager.getDeviceId(slot), and any failure leaves the map partly filled.
     */
    public static Map getImeiAndMeid(Context ctx){
        Map map = new HashMap();
        //6.0以下直接返回空map
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return map;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get",String.class,String.class);
            // Both properties are read with an empty-string default, so a missing property takes
            // the TextUtils.isEmpty branch below.
            String devId = (String)getMethod.invoke(null,"ril.gsm.imei", "");
            String meid = (String)getMethod.invoke(null,"ril.cdma.meid", "");
            map.put("meid",meid);

            //返回的devId不为空时表示支持双卡,此时通过","分割成数组
            // 数组的第0位为IMEI,数组的第1位为第二张sim卡的IMEI
            if (!TextUtils.isEmpty(devId)) {
                // A devId of 111,222 gives imei1 111 and imei2 222. A devId of 111 alone takes
                // imei2 from slot 1. A string of only commas splits to an empty array, so both
                // slots come from the telephony service.
                String[] devs = devId.split(",");
                if (devs != null && devs.length > 0) {
                    map.put("imei1",devs[0]);
                    if(devs.length > 1){
                        map.put("imei2",devs[1]);
                    }else{
                        map.put("imei2",telephonyManager.getDeviceId(1));
                    }
                }else{
                    map.put("imei1",telephonyManager.getDeviceId(0));
                    map.put("imei2",telephonyManager.getDeviceId(1));
                }
            }else{
                map.put("imei1",telephonyManager.getDeviceId(0));
                map.put("imei2",telephonyManager.getDeviceId(1));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns the single device ID from the telephony service. It returns an empty string when the
     * service is missing, returns null or throws.
     */
    public static String getImeiOrMeid(Context ctx){
        String devid = "";
        /*
        * 这里小于5.0版本的情况,根本就是目前手机的唯一标识
        * */
        try {
            TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                 devid = telephonyManager.getDeviceId();
                if(devid == null){
                    devid = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devid;
    }

    /**
     * Builds a comma-joined list: imei1 A and imei2 B give A,B, and only imei2 gives B. When both
     * are empty, the MEID is used instead. Below API 21 it uses the single device ID.
     */
    public static String getIMEIImpl(Context context) {
        String devid = "";
        //小于5.0版本的情况,直接取设备唯一标识
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            devid = getImeiOrMeid(context);
            return devid;
        }
        try {
            Map imeiAndMeid = getImeiAndMeid(context);
            String imei1 = (String) imeiAndMeid.get("imei1");
            String imei2 = (String) imeiAndMeid.get("imei2");
            String meid = (String) imeiAndMeid.get("meid");
            StringBuilder builder = new StringBuilder();
            if (imei1 != null && !imei1.equals("")) {
                builder.append(imei1);
            }
            if (imei2 != null && !imei2.equals("")) {
                if(!builder.toString().equals("")){
                    builder.append(","+imei2);
                }else{
                    builder.append(imei2);
                }
            }
            if(builder.toString().equals("") && (meid != null && !meid.equals(""))){
                builder.append(meid);
            }
            devid = builder.toString();
        } catch (Exception e) {
            devid = "";
        }
        return devid;
    }

    /**
     * Stored under TSANDROID_ALL_IMEI with no in-memory cache, so each call reads storage. An
     * empty result is not stored, so the next call looks it up again.
     */
    public static String getAllIMEI() {
        String devid = Cocos2dxHelper.getStringForKey("TSANDROID_ALL_IMEI", "");
        if (devid == null || devid.equals("")) {
            devid = getIMEIImpl(getAppContext());
            if (devid.isEmpty() && mTelephonyManager != null) {
                try {
                    // Reads slot 0 with the API the SDK level offers: getImei from API 26,
                    // getDeviceId(slot) from API 23, and the slotless getDeviceId before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        devid = mTelephonyManager.getImei(0);
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        devid = mTelephonyManager.getDeviceId(0);
                    else
                        devid = mTelephonyManager.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                    devid = null;
                }
                if (devid == null)
                    devid = "";
            }
            if (!TextUtils.isEmpty(devid)) {
                Cocos2dxHelper.setStringForKey("TSANDROID_ALL_IMEI", devid);
            }
        }
        return devid;
    }


    /**
     * Looks first in the in-memory cache, then in the value stored under TSANDROID_IMEI. It asks
     * the telephony service only when READ_PHONE_STATE is granted.
     */
    public static String getIMEI() {
        String devid = "";
        if (_imei != null)
            return _imei;
        devid = Cocos2dxHelper.getStringForKey("TSANDROID_IMEI", "");
        if (devid == null || devid.equals("")) {
            if (mTelephonyManager != null && CheckPermission(Manifest.permission.READ_PHONE_STATE) == 1) {
                try {
                    devid = mTelephonyManager.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                    devid = null;
                }
                if (devid == null)
                    devid = "";
            }
            else
                devid = "";
            // Only a non-empty ID is saved, so a later process tries again.
            if (!TextUtils.isEmpty(devid)) {
                Cocos2dxHelper.setStringForKey("TSANDROID_IMEI", devid);
            }
        }
        // The in-memory cache stores even an empty result, so no later call in this process
        // repeats the lookup.
        _imei = devid;
        if (_imei == null)
            _imei = "";
        return devid;
    }

    static String _androidID = null;
    static String _openUDID = null;
    /**
     * Uses the same cache order as getIMEI, with the TSANDROID_ID key and
     * Settings.Secure.ANDROID_ID.
     */
    public static String getAndroidID() {
        String devid = "";
        if (_androidID != null)
            return _androidID;
        devid = Cocos2dxHelper.getStringForKey("TSANDROID_ID", "");
        if (devid == null || devid.equals("")) {
            devid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // One fixed ANDROID_ID value is treated as missing and becomes empty, so it is never
            // stored.
            if (devid == null || "9774d56d682e549c".equals(devid))
                devid = "";
            if (!TextUtils.isEmpty(devid)) {
                Cocos2dxHelper.setStringForKey("TSANDROID_ID", devid);
            }
        }
        _androidID = devid;
        if (_androidID == null)
            _androidID = "";
        return devid;
    }

    /**
     * Joins ANDROID_ID and an IMEI with a dash. An id of abc and an IMEI of 123 give abc-123, an
     * empty id gives -123, and no IMEI gives abc. The result is cached in memory for the process
     * and written to TSOpenUDID on the first call.
     */
    public static String getOpenUDID() {
        String udid = "";
        if (_openUDID != null)
            return _openUDID;
        // ANDROID_ID is read directly from Settings here, not through getAndroidID, so the
        // TSANDROID_ID value is neither used nor written.
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(android_id == null || "9774d56d682e549c".equals(android_id))
            android_id = "";

        udid = android_id ;
        // try to get imei code
        String imeiCode = getIMEI();
        if (imeiCode != null && !imeiCode.isEmpty()) {
            udid += "-";
            udid += imeiCode;
        } else if (mTelephonyManager != null) {
            String devid = null;
            if (CheckPermission(Manifest.permission.READ_PHONE_STATE) == 1){
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        devid = mTelephonyManager.getImei(0);
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        devid = mTelephonyManager.getDeviceId(0);
                    else
                        devid = mTelephonyManager.getDeviceId();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (devid != null) {
                udid += "-";
                udid += devid;
            }
        }
        Cocos2dxHelper.setStringForKey("TSOpenUDID", udid);
        _openUDID = udid;
        if (_openUDID == null)
            _openUDID = "";
        return udid;
    }
    /**
     * Generates a random UUID on the first call and stores it under TSOpenDeviceUDID. It changes
     * only if that storage is cleared.
     */
    public static String getLocalDeviceUDID() {
        String udid = Cocos2dxHelper.getStringForKey("TSOpenDeviceUDID", "");
        if (udid != null && !udid.equals("")) {
            return udid;
        }
        udid = UUID.randomUUID().toString();
        Cocos2dxHelper.setStringForKey("TSOpenDeviceUDID", udid);
        return udid;
    }
    /**
     * Works like getLocalDeviceUDID, but the UUID goes through Cocos2dxHelper.formatUDID before
     * being stored under its own key.
     */
    public static String getAppUDID() {
        String udid = Cocos2dxHelper.getStringForKey("TSOpenUDID_appUID", "");
        if (udid != null && !udid.equals("")) {
            return udid;
        }
        udid = UUID.randomUUID().toString();

        udid = Cocos2dxHelper.formatUDID(udid);
        Cocos2dxHelper.setStringForKey("TSOpenUDID_appUID", udid);
        return udid;
    }
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Both vibrate overloads return silently before init and swallow exceptions from the vibrator
     * service.
     */
    public static void vibrate(long milliseconds) {
        if (mVibrator == null) {
            return;
        }
        try {
            mVibrator.vibrate(milliseconds);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * repeat follows Vibrator.vibrate: it is the index in pattern to loop from, or -1 to play the
     * pattern once.
     */
    public static void vibrate(long[] pattern, int repeat) {
        if (mVibrator == null) {
            return;
        }
        try {
            mVibrator.vibrate(pattern, repeat);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Returns true only when the screen is on and the top task's activity belongs to this package.
     * Any exception gives false.
     */
    public static boolean isRunningForeground() {
        try {
            PowerManager powerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isScreenOn();
            Log.e("isRunningForeground", "isRunningForeground : " + isScreenOn);

            String packageName = mContext.getPackageName();
            ActivityManager manage = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manage.getRunningTasks(1);
            // Only the single top task is asked for, so another app in front, or a locked or off
            // screen, returns false.
            if (tasks.size() > 0 && isScreenOn && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
                return true;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Falls back to manual mode when the setting cannot be read.
     */
    public static int getScreenMode() {
        int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
            mode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        Log.d("PSNative", "getScreenMode : " + mode);
        return mode;
    }

    /**
     * Falls back to 255, the top of the system brightness range, when the setting cannot be read.
     */
    public static int getScreenBrightness() {
        int brightness = 255;
        try {
            brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        Log.d("PSNative", "getScreenBrightness : " + brightness);
        return brightness;
    }

    /**
     * Writes the system setting. A refused write is printed and ignored, and the log line runs in
     * either case.
     */
    public static void setScreenMode(int mode) {
        try {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("PSNative", "setScreenMode : " + mode);
    }

    /**
     * This changes the system-wide brightness value, unlike setScreenBrightness, which affects
     * only this window.
     */
    public static void saveScreenBrightness(int brightness) {
        try {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        Log.d("PSNative", "saveScreenBrightness : " + brightness);
    }

    /**
     * Changes only this window's brightness. The 0 to 255 input maps linearly to 0.0 to 1.0, so
     * 128 becomes about 0.502.
     */
    public static void setScreenBrightness(int brightness) {
        try {
            Log.d("PSNative", "setScreenBrightness : " + brightness);
            Window mywindow = mContext.getWindow();
            WindowManager.LayoutParams layout = mywindow.getAttributes();
            layout.screenBrightness = brightness / 255.0f;
            mywindow.setAttributes(layout);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns brand, model and SDK level joined by commas, in the form x,y,30.
     */
    public static String getBrand() {
        String brand = "";
        try {
            brand += Build.BRAND;
            brand += ",";
            brand += Build.MODEL;
            brand += ",";
            brand += Build.VERSION.SDK;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return brand;
    }

    public static boolean isExternalStorageAvailable() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the free bytes as a decimal string, computed as available blocks times block size.
     * For example, 1000 blocks of 4096 bytes give 4096000. The result is empty when storage is not
     * mounted or on error.
     */
    public static String getAvailableExternalMemorySize() {
        String availableMemory = "";
        // 手机是否有扩展存储
        try {
            if (isExternalStorageAvailable()) {
                // 取得扩展存储路径
                String path = Environment.getExternalStorageDirectory().toString();
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // 计算可用内存大小
                availableMemory = String.valueOf(availableBlocks * blockSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return availableMemory;
    }

    public static String GetExternalStorageDirectory() {
        try {
            return Environment.getExternalStorageDirectory().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when the source exists and the copy loop finishes without an exception. An
     * existing destination file is overwritten.
     */
    public static boolean CopyFile(String from, String to) {
        boolean result = false;
        try {
            File filefrom = new File(from);
            if (filefrom.exists()) {
                // try-with-resources closes both streams even when a read or write fails partway.
                try (InputStream in = new FileInputStream(from);
                     FileOutputStream out = new FileOutputStream(to)) {
                    byte[] buf = new byte[1444];
                    int len = 0;
                    while((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }
                result = true;
            } else {
                result = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Format is "0_<available bytes>_<total bytes>". Total is 0 below API 16, where totalMem does
     * not exist.
     */
    static String getMemoryInfo() {
        String info = "";
        try {
            ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);

            // 可用内存
            long availMem = memoryInfo.availMem;
            long totalMem = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                totalMem = memoryInfo.totalMem;
                info = "0_" + availMem + "_" + totalMem;
            } else {
                info = "0_" + availMem + "_" + totalMem;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return info;
    }

    /**
     * isNotch and getNotchHeihgt read fields of the activity passed to init.
     */
    public static boolean isNotch() {
        return mContext.isNotch;
    }

    public static int getNotchHeihgt() {
        return mContext.notchHeihgt;
    }

    public static String GetSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String GetSystemName() {
        return Build.PRODUCT;
    }
    public static String GetSystemModel() {
        return Build.MODEL;
    }
    public static String GetDeviceBrand() {
        return Build.BRAND;
    }
    public static String GetDeviceUDID() {
        return Cocos2dxHelper.getUUID();
    }
    public static String GetAppUDID() {
        return getAppUDID();
    }
    public static String GetIDFA() {
        return getOpenUDID();
    }
    public static String GetIMEI() {
        return getIMEI();
    }
    public static String GetAllIMEI() {return getAllIMEI();}
    /**
     * Until the OAID callback has run, this returns the initial unknown.
     */
    public static String GetOAID() {
        synchronized(mOAID) {
            return mOAID;
        }
    }
    /**
     * Nothing in this class assigns mVAID or mAAID, so GetVAID and GetAAID return the initial
     * unknown.
     */
    public static String GetVAID() {
        synchronized(mOAID) {
            return mVAID;
        }
    }
    public static String GetAAID() {
        synchronized(mOAID) {
            return mAAID;
        }
    }
    public static String GetANDROIDID() {
        return getAndroidID();
    }
    public static String GetPackageName() {
        return mContext.getPackageName();
    }
    public static void TestNativeCrash() {
        CrashReport.testNativeCrash();
    }
    public static void TestJavaCrash() {
        CrashReport.testJavaCrash();
    }
    /**
     * Forwards a script error to CrashReport with a fixed numeric category and no extra data map.
     */
    public static void buglyReport(String exceptionName, String exceptionMessage, String stack) {
        CrashReport.postException(6, exceptionName, exceptionMessage, stack, null);
    }
    public static void setBuglyUserId(String user) {
        CrashReport.setUserId(mContext, user);
    }
    public static void setBuglyTag(int tag) {
        CrashReport.setUserSceneTag(mContext, tag);
    }
    public static void setUserValue(String key, String val) {
        CrashReport.putUserData(mContext, key, val);
    }
    /**
     * tp picks the CrashSightLog level (i, w, d, e or v); any other string logs at verbose.
     */
    public static void buglyLog(String tp, String tag, String msg) {
        switch (tp) {
            case "i":
                CrashSightLog.i(tag, msg);
                break;
            case "w":
                CrashSightLog.w(tag, msg);
                break;
            case "d":
                CrashSightLog.d(tag, msg);
                break;
            case "e":
                CrashSightLog.e(tag, msg);
                break;
            case "v":
                CrashSightLog.v(tag, msg);
                break;
            default:
                CrashSightLog.v(tag, msg);
                break;
        }
    }
    static boolean isSimulatorInited = false;
    /**
     * Runs isSimulatorImpl once per process and returns the cached answer on every later call.
     */
    public static boolean IsSimulator() {
        if (isSimulatorInited) {
            return isSimulator;
        }
        isSimulatorInited = true;
        isSimulator = isSimulatorImpl();
        return isSimulator;
    }
    public static String CPUABI = null;
    /**
     * Sorts the real ABI into two buckets. Any value containing x86, such as x86_64, becomes x86;
     * everything else, arm64-v8a included, becomes armeabi-v7a.
     */
    public static String GetCPUABI() {
        if (CPUABI == null) {
            try {
                String abi = GetCPURealABI();
                // x86 单独区分，其余均按 armeabi-v7a 处理
                if(abi.contains("x86")) {
                    CPUABI = "x86";
                }else if(abi.contains("armeabi-v7a") || abi.contains("arm64-v8a")) {
                    CPUABI = "armeabi-v7a";
                }else {
                    CPUABI = "armeabi-v7a";
                }

            } catch(Exception ex) {
                CPUABI = "armeabi-v7a";
            }
        }
        if (TextUtils.isEmpty(CPUABI)) {
            CPUABI = "armeabi-v7a";
        }
        return CPUABI;
    }
    public static String CPURealABI = null;
    /**
     * Reads the first line of getprop ro.product.cpu.abi once and caches it. An empty line or a
     * failed process gives armeabi-v7a.
     */
    public static String GetCPURealABI() {
        if (CPURealABI == null) {
            try {
                Process ifc = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                try (BufferedReader bis = new BufferedReader(new InputStreamReader(ifc.getInputStream()))) {
                    CPURealABI = bis.readLine();
                } finally {
                    // destroy runs after the reader is closed, so the child process is ended on
                    // both success and failure.
                    ifc.destroy();
                }
            } catch(Exception ex) {
                CPURealABI = "armeabi-v7a";
            }
        }
        if (TextUtils.isEmpty(CPURealABI)) {
            CPURealABI = "armeabi-v7a";
        }
        return CPURealABI;
    }
    /**
     * Checks ro.kernel.qemu first, then the light sensor, then the build checks. Any single match
     * reports an emulator.
     */
    public static boolean isSimulatorImpl() {
        try {
            Context context = mContext;
            String kernal = getProperty("ro.kernel.qemu");
            if (kernal.equals("1")) {
                return true;
            }
            if (checkEmulatorWithLightSensor(context) || isEmulator(context)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * A device with no light sensor counts as an emulator. An exception while asking counts as a
     * real device.
     */
    public static boolean checkEmulatorWithLightSensor(final Context context) {
        try {
            SensorManager mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            Sensor lightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor == null) {
                return true;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns true when any build field matches an emulator pattern, the network operator name is
     * android, or no app handles a dial intent. A null context or an exception gives false.
     */
    public static boolean isEmulator(Context context) {
        try {
            if(context == null){
                return false;
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:123456"));
            intent.setAction(Intent.ACTION_DIAL);
            // This resolves a dial intent for a fixed tel: URI. If nothing resolves it, the last
            // clause of the check below reports an emulator.
            boolean canResolveIntent = intent.resolveActivity(context.getPackageManager()) != null;
            if (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.toLowerCase().contains("vbox")
                    || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
                    || Build.SERIAL.equalsIgnoreCase("android")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || "google_sdk".equals(Build.PRODUCT)
                    || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                    || !canResolveIntent) {
                return true;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Scores four radio and board properties. Each one that is null or empty adds one, and so does
     * a build flavor containing vbox. With a threshold of one, a single hit returns true.
     */
    public static boolean checkIsRunningInEmulator() {
        int rating = 0;
        boolean isEmulator = false;
        String baseBandVersion = getProperty("gsm.version.baseband");
        rating += ((baseBandVersion == null) || ("".equals(baseBandVersion))) ? 1 : 0;

        String buildFlavor = getProperty("ro.build.flavor");
        rating += ((buildFlavor == null) || ("".equals(buildFlavor)) || ((buildFlavor != null) && (buildFlavor.contains("vbox")))) ? 1 : 0;

        String productBoard = getProperty("ro.product.board");
        rating += ((productBoard == null) || ("".equals(productBoard))) ? 1 : 0;

        String boardPlatform = getProperty("ro.board.platform");
        rating += ((boardPlatform == null) || ("".equals(boardPlatform))) ? 1 : 0;
        if (rating >= 1) {
            isEmulator = true;
        }
        return isEmulator;
    }
    /**
     * Calls android.os.SystemProperties.get(key) by reflection. It returns null when the class or
     * method is unavailable or the call throws.
     */
    private static String getProperty(String property) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object result = c.getMethod("get", String.class).invoke(null, property);
            if (result != null) {
                value = (String) result;
            }
        } catch (Throwable e) {
            // ignore
        }
        return value;
    }

    /**
     * Appends key to a percent-encoded web URL inside an mqqopensdkapi URI and starts it. Returns
     * false when no app accepts the intent.
     */
    public static boolean JoinQQGroup(String key){
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            try {
                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Saves the voice-call volume in mSpeakerVolume on every call. It turns the speakerphone on at
     * maximum voice-call volume only if it was off.
     */
    public static void OpenSpeaker()
    {
        try {
            AudioManager am = (AudioManager) Cocos2dxActivity.getContext().getSystemService(Context.AUDIO_SERVICE);
            // The audio mode is set to in-call before reading the volume, and CloseSpeaker sets
            // it back to normal.
            am.setMode(AudioManager.MODE_IN_CALL);
            mSpeakerVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

            if (!am.isSpeakerphoneOn()) {
                am.setSpeakerphoneOn(true);
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.i("PSNATIVE", "打开扬声器");
    }

    /**
     * Restores the saved volume and the normal audio mode only when the speakerphone is on at the
     * time of the call.
     */
    public static void CloseSpeaker()
    {
        try {
            AudioManager am = (AudioManager) Cocos2dxActivity.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // When the speakerphone is already off, neither the volume nor the mode is
                // changed, so an in-call mode set by OpenSpeaker remains.
                if (am.isSpeakerphoneOn()) {
                    am.setSpeakerphoneOn(false);
                    am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mSpeakerVolume, 0);
                    am.setMode(AudioManager.MODE_NORMAL);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("PSNATIVE", "关闭扬声器");
    }

    public static boolean StartActivityWithPackageName(String packagename)
    {
        try {
            Activity activity = (Activity) Cocos2dxActivity.getContext();
            if (isAppAvilible(packagename))
            {
                PackageManager pkg = activity.getPackageManager();
                activity.startActivity(pkg.getLaunchIntentForPackage(packagename));
                Log.i("PSNative", "唤起应用成功");
                return true;
            } else if (packagename.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(packagename));
                activity.startActivity(intent);
                return true;
            } else if (packagename.contains("alipays://platformapi")) {
                if (checkAliPayInstalled(activity)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packagename));
                    activity.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("PSNative", "唤起应用失败");
        return false;
    }

    /**
     * Starts an intent that has only its URI set, with no action. Returns true as soon as
     * startActivity returns without throwing.
     */
    public static boolean StartActivityWithUrl(String url)
    {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            try {
                mContext.startActivity(intent);
                Log.i("PSNative", "打开url成功:"+url);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("PSNative", "打开url失败:"+url);
        return false;
    }

    /**
     * 检测是否安装支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {

        boolean hasInstalled = false;

        try {
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            hasInstalled = componentName != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return hasInstalled;
    }

    /**
     * Scans every package the package manager lists and compares names ignoring case. An exception
     * gives false.
     */
    public static boolean isAppAvilible(String packagename)
    {
        try {
            Context ctx = Cocos2dxActivity.getContext();
            PackageManager packageManager = ctx.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo pInfo = pinfo.get(i);
                if (pInfo != null && pInfo.packageName != null && pInfo.packageName.equalsIgnoreCase(packagename)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * A tp of 0 shows a short toast and any other value a long one. The toast is posted to the UI
     * thread, so any thread can call this.
     */
    public static void ShowAndroidToast(final String msg, final int tp) {
        try {
            final Activity activity = (Activity) Cocos2dxActivity.getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, tp == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The Wx methods pass their arguments unchanged to the WXUtils singleton and add no checks of
     * their own.
     */
    public static boolean IsWxAppInstalled() {
        return WXUtils.GetInstance().IsAppInstalled();
    }
    public static void SetAppIDWx(String AppID) {
        WXUtils.GetInstance().SetAppID(AppID);
    }
    public static void ShareUrlToFriendWx(String Url, String Title, String Desc, String ImageData) {
        WXUtils.GetInstance().ShareUrlToFriend(Url, Title, Desc, ImageData);
    }
    public static void ShareUrlToTimeLineWx(String Url, String Title, String Desc, String ImageData) {
        WXUtils.GetInstance().ShareUrlToTimeLine(Url, Title, Desc, ImageData);
    }
    public static void ShareImageToFriendWx(String ImageData) {
        WXUtils.GetInstance().ShareImageToFriend(ImageData);
    }
    public static void ShareImageToTimeLineWx(String ImageData) {
        WXUtils.GetInstance().ShareImageToTimeLine(ImageData);
    }
    public static void ShareTextToFriendWx(String Text) {
        WXUtils.GetInstance().ShareTextToFriend(Text);
    }
    public static void ShareTextToTimeLineWx(String Text) {
        WXUtils.GetInstance().ShareTextToTimeLine(Text);
    }
    /**
     * The QQ methods pass their arguments unchanged to the QQUtils singleton and add no checks of
     * their own.
     */
    public static boolean IsQQAppInstalled() {
        return QQUtils.GetInstance().IsAppInstalled();
    }
    public static void SetAppIDQQ(String AppID) {
        QQUtils.GetInstance().SetAppID(AppID);
    }
    public static void ShareUrlToFriendQQ(String Url, String Title, String Desc, String ImageData) {
        QQUtils.GetInstance().ShareUrlToFriend(Url, Title, Desc, ImageData);
    }
    public static void ShareUrlToTimeLineQQ(String Url, String Title, String Desc, String ImageData) {
        QQUtils.GetInstance().ShareUrlToTimeLine(Url, Title, Desc, ImageData);
    }
    public static void ShareImageToFriendQQ(String ImageData) {
        QQUtils.GetInstance().ShareImageToFriend(ImageData);
    }
    public static void ShareImageToTimeLineQQ(String ImageData) {
        QQUtils.GetInstance().ShareImageToTimeLine(ImageData);
    }
    public static void ShareTextToFriendQQ(String Text) {
        QQUtils.GetInstance().ShareTextToFriend(Text);
    }
    public static void ShareTextToTimeLineQQ(String Text) {
        QQUtils.GetInstance().ShareTextToTimeLine(Text);
    }
    /**
     * setZOrderMediaOverlay(true) places the GL surface above other media surfaces in the window;
     * MoveGLViewToBack clears it.
     */
    public static void MoveGLViewToFront() {
        Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.getGLSurfaceView().setZOrderMediaOverlay(true);
    }
    public static void MoveGLViewToBack() {
        Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.getGLSurfaceView().setZOrderMediaOverlay(false);
    }
    /**
     * Opens the video picker only when PermissionUtils.isPhotosPermission passes. The chosen video
     * comes back through the activity's onActivityResult with CameraHelper.reqTypeAlbumVideo.
     */
    public static void OpenAlbumVideo() {
        try {
            Activity ctx = (Activity)Cocos2dxActivity.getContext();
            if (PermissionUtils.isPhotosPermission(ctx, 4097)) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                ctx.startActivityForResult(intent, CameraHelper.reqTypeAlbumVideo);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    /**
     * Copies the whole file with FileChannel.transferTo. Every error is swallowed, so callers get
     * no signal when the copy fails.
     */
    public static void copyFile(File source, File destination) {

        try (FileInputStream input = new FileInputStream(source);
             FileOutputStream output = new FileOutputStream(destination)) {
            final FileChannel inChannel = input.getChannel();
            final FileChannel outChannel = output.getChannel();

            try {
                // transferTo copies from position 0 for the full source size in one call.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                input.close();
                inChannel.close();
                output.close();
                outChannel.close();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Copies the file into the public Pictures directory under fileName, registers it with
     * MediaStore, then broadcasts a scan so the gallery sees it. A failure at any step is ignored.
     */
    public static void SaveImageToGallery(String sourcePath, String fileName) {
        try {
            Activity ctx = (Activity)Cocos2dxActivity.getContext();
            File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
            File sourceFile = new File(sourcePath);

            copyFile(sourceFile, destFile);
            MediaStore.Images.Media.insertImage(ctx.getContentResolver(), destFile.getAbsolutePath(), fileName, null); //保存文件

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(destFile));
            ctx.sendBroadcast(intent);
        } catch (Throwable th) {
        }

    }

    /**
     * Only broadcasts a media scan for fileName in the public Pictures directory; the file must
     * already be there.
     */
    public static void RefreshPhoto(String fileName) {
        try {
            Activity ctx = (Activity)Cocos2dxActivity.getContext();
            File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(destFile));
            ctx.sendBroadcast(intent);
        } catch (Throwable th) {
        }
    }

    /**
     * Accepts one permission, or several joined by | such as a|b. Returns 1 only when all of them
     * are granted, and 0 otherwise, including on error.
     */
    public static int CheckPermission(String permission) {
        int result = 0;
        try {
            Activity act = (Activity)Cocos2dxActivity.getContext();
            String[] perms = null;
            if (permission.contains("|")) {
                perms = permission.split("\\|");
            } else {
                perms = new String[1];
                perms[0] = permission;
            }
            if (EasyPermissions.hasPermissions(act, perms)) {
                Log.d("PSNative", "checkPerm: get all");
                return 1;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same | splitting as CheckPermission. Returns 1 at once when every permission is
     * already granted; otherwise it starts a request and returns 0, as it also does on error.
     */
    public static int GainPermission(String permName, String permRationale, int reqCode, int listener) {

        int result = 0;
        try {
            Cocos2dxActivity act = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            String[] perms = null;
            if (permName.contains("|")) {
                perms = permName.split("\\|");
            } else {
                perms = new String[1];
                perms[0] = permName;
            }
            if (EasyPermissions.hasPermissions(act, perms)) {
                Log.d("PSNative", "checkPerm: get all");
                return 1;
            } else {
                // The listener is stored on the activity before the request starts, so the grant
                // result can reach the Lua handle when it arrives later.
                act.permissionCallback = listener;
                EasyPermissions.requestPermissions(act, permRationale, reqCode, perms);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return result;

    }

    /**
     * Returns 1 when the OEM secure setting enables this permission, or when the permission exists
     * and is dangerous on API 28 and later. Returns 0 otherwise, and -1 on error, including when
     * the permission is not defined.
     */
    public static int IsSupportGetInstalledAppsPermission(){
        int result = -1;
        try {
            Context ctx = Cocos2dxActivity.getContext();
            ContentResolver resolver = ctx.getContentResolver();

            // 检查对方手机系统是否有开操作权限
            result = Settings.Secure.getInt(resolver, "oem_installed_apps_runtime_permission_enable", 0) == 1 ? 1 : 0;
            if (result != 1) {
                PermissionInfo permissionInfo = ctx.getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS) {
                        result = 1;
                    }
                }
            }
        }catch (Exception ee) {
            ee.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Returns 1 for any orientation other than landscape, undefined included. Returns 0 for
     * landscape or on error.
     */
    public static int GetOrientation() {
        try {
            boolean isPortrait = Cocos2dxActivity.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            return isPortrait ? 1 : 0;
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return 0;
    }

    /**
     * 0 requests sensor landscape and any other value requests sensor portrait, but only when the
     * current orientation differs. Returns true only when a change was requested.
     */
    public static boolean RequestedOrientation(int orientation) {

        boolean result = false;

        try {
            Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            if (orientation == 0) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    result = true;
                }
            } else {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    result = true;
                }
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return result;
    }

    public static String GetThirdAccountSystemName() {
        String result = "";
        try {
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            result = activity.THIRD_ACCOUNT_SYSTEM_NAME;

        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 1 whether or not the activity call succeeded, and so does
     * LoginWithThirdAccountSystem.
     */
    public static int PreLoginThirdAccountSystem(int funcId) {
        try {
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            activity.PreLoginThirdAccountSystem(funcId);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return 1;
    }

    public static int LoginWithThirdAccountSystem(int funcId) {
        try {
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            activity.LoginWithThirdAccountSystem(funcId);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the activity's result, or 0 if the call throws.
     */
    public static int StartFaceVerify(String param, String callback) {
        int result = 0;

        try {
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            result = activity.StartFaceVerify(param, callback);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Reads a Java system property, not the Android system property that getProperty reads.
     */
    public static String getSystemProperty(String key) {
        return System.getProperty(key);
    }

    public static void InitAd() {
    }

    /**
     * Returns 1 even when no dialog was open; only an exception gives 0.
     */
    public static int CloseAlertDialog() {
        try {
            if (g_alertDialog != null && g_alertDialog.isShowing()) {
                g_alertDialog.dismiss();
            }
            g_alertDialog = null;
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns 1 as soon as the work is posted, before the dialog appears, and 0 only before init.
     * Any earlier dialog of this kind is closed first, so at most one is open at a time.
     */
    public static int OpenAlertDialog(final String title, final String msg, final int confirmFunc, final String confirmTxt, final int cancelFunc, final String cancelTxt) {
        final Activity act = mContext;
        if (act == null)
            return 0;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CloseAlertDialog();
                    g_alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setMessage(msg)

                    .setPositiveButton(confirmTxt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CloseAlertDialog();
                            Map<String, String> map = new HashMap<>();
                            // which is DialogInterface.BUTTON_POSITIVE, -1, so buttonIndex is 1
                            // here. BUTTON_NEGATIVE, -2, gives 2 in the cancel handler.
                            map.put("buttonIndex", String.valueOf(-which));

                            JSONObject json = new JSONObject(map);
                            CallLua(confirmFunc, json.toString());
                            // The unpressed button's handle is released too, so both handles are
                            // freed whichever button is pressed.
                            Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(cancelFunc);
                        }
                    })

                    .setNegativeButton(cancelTxt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CloseAlertDialog();
                            Map<String, String> map = new HashMap<>();
                            map.put("buttonIndex", String.valueOf(-which));

                            JSONObject json = new JSONObject(map);
                            CallLua(cancelFunc, json.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(confirmFunc);
                        }
                    })
                    .show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return 1;
    }

    public static void ShowRewardAd(final String UserID, final int handle) {
    }

    public static void ShowRewardAdWithPermission(final String UserID, final int handle) {
    }

    public static String getInputText(String title, String tip, String text){
        return "";
    }
}
