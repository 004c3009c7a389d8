/*
 * Exercises the static PSNative bridge that Lua calls. It covers stacked alerts, cached device
 * ids, device and screen facts, simulator detection cached behind isSimulatorInited, permissions,
 * storage and gallery files, launching other apps, and toast, vibration, speaker and crash
 * reporting. Several answers are kept in static fields, so start clears them before starting the
 * game. The lua and idle helpers come from GameTest: idle lets work queued on the main looper run,
 * and lua lists what reached Lua handles.
 */
package org.cocos2dx.utils;

import static android.Manifest.permission.*;
import static com.weldabex.capricorn.GameTest.*;
import static org.cocos2dx.utils.PSNative.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.hardware.*;
import android.media.AudioManager;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.uqm.crashsight.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PSNativeTest {
    private AppActivity game;

    @Before
    public void start() {
        // These statics hold cached ids and the alert stack, and an earlier test or earlier start
        // could otherwise leave values behind.
        for (String f : new String[]{"_imei", "_androidID", "_openUDID", "mShowingDialog", "g_alertDialog"}) {
            setStatic(PSNative.class, f, null);
        }
        setStatic(PSNative.class, "isSimulatorInited", false);
        game = startGame().get();
    }

    private Dialog alert(String t, int h) {
        // The two buttons are labelled with the title plus each suffix, so every alert's buttons
        // can be found by unique text.
        createAlert(t, t, new Vector<>(Arrays.asList(t + "确定", t + "取消")), h);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog d, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the button by its label in the dialog's view tree, and idling afterwards lets the
        // click's result reach Lua.
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void alertTapHandsButtonNumberToLuaAndCloses() {
        Dialog d = alert("A", 7);
        // Tapping the second button sends button number 2 to handle 7, then releases the handle.
        tap(d, "A取消");
        assertFalse(d.isShowing());
        assertTrue(lua().containsAll(Arrays.asList("call 7 2", "release 7")));
    }

    @Test
    public void newerAlertHidesOlderAndClosingShowsTheOneItHid() {
        Dialog a = alert("A", 1), b = alert("B", 2), c = alert("C", 3);
        // Each new alert hides the one before it, so only c is showing.
        assertFalse(a.isShowing() || b.isShowing());
        // cancelAlert closes the newest alert and shows the one it hid, b; tapping b in turn
        // brings back a.
        cancelAlert();
        idle();
        assertFalse(c.isShowing() || a.isShowing());
        assertTrue(b.isShowing());
        tap(b, "B确定");
        assertTrue(a.isShowing());
        // With no alert being built, addAlertButton answers 0, and the two show calls create no
        // new dialog, so a stays latest and showing.
        assertEquals(0, addAlertButton("x"));
        showAlertLua(9);
        showAlert();
        idle();
        assertSame(a, ShadowDialog.getLatestDialog());
        assertTrue(a.isShowing());
    }

    @Test
    public void showAlertAfterTheBuiltDialogWasShownLeavesItShowing() {
        PSDialog d = new PSDialog(game);
        // Puts a built dialog in place directly, then shows it twice; after both the GL and main
        // loopers idle, the second call has not hidden it.
        setStatic(PSNative.class, "mCreatingDialog", d);
        showAlertLua(5);
        showAlertLua(5);
        shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        idle();
        assertTrue(d.isShowing());
    }

    private static AlertDialog plain() {
        // OpenAlertDialog returns 1 and binds handle 3 to the first button and handle 4 to the
        // second.
        assertEquals(1, OpenAlertDialog("T", "M", 3, "确定", 4, "取消"));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void plainAlertHandsButtonIndexToItsHandle() {
        plain().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        plain().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The positive button sends buttonIndex 1 to handle 3 and the negative sends 2 to handle
        // 4, each followed by a release.
        assertTrue(lua().containsAll(Arrays.asList("call 3 {\"buttonIndex\":\"1\"}", "release 3",
                "call 4 {\"buttonIndex\":\"2\"}", "release 4")));
        AlertDialog d = plain();
        assertEquals(1, CloseAlertDialog());
        assertFalse(d.isShowing());
    }

    @Test
    public void idsAreMadeOnceAndKept() {
        String dev = GetDeviceUDID(), app = GetAppUDID(), local = getLocalDeviceUDID();
        // The device and app ids are 32 upper-case hex characters and differ, while the local id
        // has UUID form. Starting again returns the same three values.
        assertTrue(dev.matches("[0-9A-F]{32}") && app.matches("[0-9A-F]{32}") && !app.equals(dev));
        assertTrue(local.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        startGame();
        assertEquals(Arrays.asList(dev, app, local),
                Arrays.asList(GetDeviceUDID(), GetAppUDID(), getLocalDeviceUDID()));
        assertEquals("unknown unknown unknown", GetOAID() + " " + GetVAID() + " " + GetAAID());
    }

    @Test
    public void imeiOnlyWithPhoneStateAndEmulatorAndroidIdCountsAsNone() {
        ContentResolver cr = game.getContentResolver();
        // With this ANDROID_ID and no READ_PHONE_STATE, the four id calls all answer empty.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setDeviceId("86001");
        tm.setImei(0, "86001");
        tm.setReadPhoneStatePermission(false);
        assertEquals("", GetANDROIDID() + GetIMEI() + GetAllIMEI() + GetIDFA());
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2");
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE);
        tm.setReadPhoneStatePermission(true);
        // start clears the cached _imei and _androidID, so the new ANDROID_ID and the granted
        // permission are read afresh. GetIDFA then joins the two values with '-'.
        start();
        assertEquals("a1b2", GetANDROIDID());
        assertEquals("86001", GetIMEI());
        assertEquals("86001", GetAllIMEI());
        assertEquals("a1b2-86001", GetIDFA());
    }

    @Test
    public void deviceInfo() {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("M2");
        ShadowBuild.setProduct("alioth");
        ShadowBuild.setVersionRelease("13");
        // getBrand joins brand, model and SDK_INT with commas.
        assertEquals("Xiaomi,M2," + Build.VERSION.SDK_INT, getBrand());
        assertEquals("13 alioth M2 Xiaomi com.weldabex.capricorn", GetSystemVersion() + " " + GetSystemName()
                + " " + GetSystemModel() + " " + GetDeviceBrand() + " " + GetPackageName());
        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 100;
        mi.totalMem = 400;
        shadowOf(am).setMemoryInfo(mi);
        // availMem and totalMem follow a leading field that is 0 here.
        assertEquals("0_100_400", getMemoryInfo());
        game.notchHeihgt = 80;
        assertEquals(80, getNotchHeihgt());
        // isNotch stays false even with a notch height of 80 set on the activity.
        assertFalse(isNotch());
        assertEquals(1, GetOrientation());
        // RequestedOrientation(1) answers false and (0) answers true, leaving the activity at
        // SENSOR_LANDSCAPE.
        assertFalse(RequestedOrientation(1));
        assertTrue(RequestedOrientation(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(0, getScreenMode());
        assertEquals(255, getScreenBrightness());
        setScreenMode(1);
        saveScreenBrightness(90);
        // The defaults are mode 0 and brightness 255; after setting mode 1 and saving 90, the sum
        // is 1 + 90 = 91.
        assertEquals(91, getScreenMode() + getScreenBrightness());
        setScreenBrightness(128);
        // The window brightness is the value over 255: 128 / 255 ≈ 0.502.
        assertEquals(0.502f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = game.getComponentName();
        shadowOf(am).setTasks(Collections.singletonList(task));
        // With the game's task on top the app counts as in front until the screen stops being
        // interactive.
        assertTrue(isRunningForeground());
        shadowOf((PowerManager) game.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertFalse(isRunningForeground());
        assertEquals(System.getProperty("java.version"), getSystemProperty("java.version"));
    }

    @Test
    public void cpuAbiBucketsAndSimulatorAnswerIsCached() throws Exception {
        // Clearing CPUABI makes GetCPUABI work again from CPURealABI: x86_64 falls in the "x86"
        // bucket and arm64-v8a in "armeabi-v7a".
        CPUABI = null;
        CPURealABI = "x86_64";
        assertEquals("x86", GetCPUABI());
        CPUABI = null;
        CPURealABI = "arm64-v8a";
        assertEquals("armeabi-v7a", GetCPUABI());
        assertTrue(IsSimulator() && Cocos2dxHelper.IsSimulator());
        // A light sensor, an unknown SERIAL and a dialer for tel links are added, but the cached
        // answer stays true.
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", Build.UNKNOWN);
        handler("com.android.dialer", view("tel"));
        assertTrue(IsSimulator());
        // Once isSimulatorInited is cleared, the answer is worked out again and comes out false.
        setStatic(PSNative.class, "isSimulatorInited", false);
        assertFalse(IsSimulator());
        // Resets the cache and both ABI fields so later tests work them out afresh.
        setStatic(PSNative.class, "isSimulatorInited", false);
        CPUABI = CPURealABI = null;
    }

    @Test
    public void gainPermissionAnswerReachesLuaHandle() {
        // Permissions are passed as one string joined by '|'.
        String perms = CAMERA + "|" + RECORD_AUDIO;
        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        // With only CAMERA granted, both calls answer 0 and GainPermission asks for the set with
        // request code 12.
        assertEquals(0, CheckPermission(perms));
        assertEquals(0, GainPermission(perms, "why", 12, 5));
        ShadowActivity.PermissionsRequest r = shadowOf(game).getLastRequestedPermission();
        assertEquals(12, r.requestCode);
        // An int array of zeros is all PERMISSION_GRANTED, so handle 5 receives granted 1 and is
        // released.
        game.onRequestPermissionsResult(12, r.requestedPermissions, new int[r.requestedPermissions.length]);
        assertTrue(lua().containsAll(Arrays.asList("call 5 {\"requestCode\":12,\"granted\":1}", "release 5")));
        shadowOf(game.getApplication()).grantPermissions(RECORD_AUDIO);
        // Once both are granted, each call answers 1, giving 2.
        assertEquals(2, CheckPermission(perms) + GainPermission(perms, "why", 13, 6));
    }

    @Test
    public void installedAppsPermissionSupport() {
        // The secure setting at 1 answers 1. At 0 with no GET_INSTALLED_APPS permission declared,
        // it answers -1.
        Settings.Secure.putInt(game.getContentResolver(), "oem_installed_apps_runtime_permission_enable", 1);
        assertEquals(1, IsSupportGetInstalledAppsPermission());
        Settings.Secure.putInt(game.getContentResolver(), "oem_installed_apps_runtime_permission_enable", 0);
        assertEquals(-1, IsSupportGetInstalledAppsPermission());
        PermissionInfo pi = new PermissionInfo();
        pi.name = "com.android.permission.GET_INSTALLED_APPS";
        shadowOf(game.getPackageManager()).addPermissionInfo(pi);
        // A declared permission with the default protection level answers 0; made dangerous, it
        // answers 1.
        assertEquals(0, IsSupportGetInstalledAppsPermission());
        pi.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(game.getPackageManager()).addPermissionInfo(pi);
        assertEquals(1, IsSupportGetInstalledAppsPermission());
    }

    @Test
    public void filesCopyAndGallery() throws Exception {
        // Until external storage is mounted, storage is unavailable and the free size is an empty
        // string.
        assertFalse(isExternalStorageAvailable());
        assertEquals("", getAvailableExternalMemorySize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String ext = GetExternalStorageDirectory();
        assertEquals(Environment.getExternalStorageDirectory().toString(), ext);
        // The stats are total 2000, free 1500 and available 1000 blocks; the free size reported is
        // the available count times BLOCK_SIZE.
        ShadowStatFs.registerStats(ext, 2000, 1500, 1000);
        assertTrue(isExternalStorageAvailable());
        assertEquals(String.valueOf(1000L * ShadowStatFs.BLOCK_SIZE), getAvailableExternalMemorySize());
        byte[] bytes = {1, 2, 3};
        File src = new File(game.getCacheDir(), "a.png"), to = new File(game.getCacheDir(), "b.png");
        Files.write(src.toPath(), bytes);
        assertTrue(CopyFile(src.getPath(), to.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(to.toPath()));
        // A missing source makes CopyFile return false.
        assertFalse(CopyFile(src.getPath() + "x", to.getPath()));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The public pictures directory is created first, as the gallery copy goes there.
        pictures.mkdirs();
        // SaveImageToGallery copies the file into pictures under the given name, and RefreshPhoto
        // broadcasts a media scan for pictures/r.png.
        SaveImageToGallery(src.getPath(), "s.png");
        RefreshPhoto("r.png");
        assertArrayEquals(bytes, Files.readAllBytes(new File(pictures, "s.png").toPath()));
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(pictures, "r.png")), scan.getData());
    }

    /**
     * Registers an activity of the package that answers the filter. CATEGORY_DEFAULT is added
     * because implicit activity starts only match filters that carry it.
     */
    private void handler(String pkg, IntentFilter f) throws Exception {
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(cn, f);
    }

    private static IntentFilter view(String scheme) {
        // tel links resolve through ACTION_DIAL and every other scheme through ACTION_VIEW.
        IntentFilter f = new IntentFilter(scheme.equals("tel") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW);
        f.addDataScheme(scheme);
        return f;
    }

    @Test
    public void otherAppsAndUrls() throws Exception {
        openURL("https://game-portal.example/");
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://game-portal.example/", i.getAction() + " " + i.getData());
        // From here a start with no matching activity throws; openURL survives that, and the four
        // checks answer false.
        shadowOf(game.getApplication()).checkActivities(true);
        openURL("game://x");
        String ali = "alipays://platformapi/startApp?appId=1";
        assertFalse(StartActivityWithUrl("game://x") || JoinQQGroup("k9")
                || StartActivityWithPackageName(ali) || checkAliPayInstalled(game));
        handler("com.game", view("game"));
        handler("com.tencent.mobileqq", view("mqqopensdkapi"));
        handler("com.eg.android.AlipayGphone", view("alipays"));
        handler("com.tencent.mm", view("weixin"));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        handler("com.tencent.mm", launcher);
        assertTrue(StartActivityWithUrl("game://x") && JoinQQGroup("k9")
                && StartActivityWithPackageName(ali) && checkAliPayInstalled(game));
        // The package name given in upper case still counts as installed.
        assertTrue(isAppAvilible("COM.TENCENT.MM"));
        // StartActivityWithPackageName takes a package name or a URL: it launches the package in
        // one case and views the link in the other.
        assertTrue(StartActivityWithPackageName("com.tencent.mm"));
        assertTrue(StartActivityWithPackageName("weixin://wap/pay?prepayid=1"));
        List<String> started = new ArrayList<>();
        // Started intents come back newest first, each recorded by its data string or, when it has
        // none, its target package.
        while ((i = shadowOf(game).getNextStartedActivity()) != null) {
            started.add(i.getData() == null ? i.getComponent().getPackageName() : i.getDataString());
        }
        // Entry 3 is the JoinQQGroup link, which carries the group key inside a url parameter and
        // is checked by prefix only.
        assertTrue(started.remove(3).startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertEquals(Arrays.asList("weixin://wap/pay?prepayid=1", "com.tencent.mm", ali, "game://x"), started);
    }

    @Test
    public void toastVibrateSpeakerAndGlView() {
        // 1 asks for a long toast and 0 for a short one.
        ShowAndroidToast("long", 1);
        idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ShowAndroidToast("short", 0);
        idle();
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ShadowVibrator v = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        vibrate(300);
        assertEquals(300, v.getMilliseconds());
        long[] pattern = {0, 100, 50, 100};
        vibrate(pattern, -1);
        assertArrayEquals(pattern, v.getPattern());
        AudioManager am = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
        // OpenSpeaker turns the speaker on and raises voice-call volume to its maximum;
        // CloseSpeaker turns it off and restores the earlier 3.
        OpenSpeaker();
        assertTrue(am.isSpeakerphoneOn());
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        CloseSpeaker();
        assertFalse(am.isSpeakerphoneOn());
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        MoveGLViewToFront();
        // Front and back set the GL view's requested sublayer to -1 and -2.
        assertEquals(-1, (int) ReflectionHelpers.getField(game.getGLSurfaceView(), "mRequestedSubLayer"));
        MoveGLViewToBack();
        assertEquals(-2, (int) ReflectionHelpers.getField(game.getGLSurfaceView(), "mRequestedSubLayer"));
    }

    @Test
    public void crashReportsReachCrashSight() {
        CrashReport.records().clear();
        buglyReport("E", "m", "s");
        setBuglyUserId("u");
        setBuglyTag(5);
        setUserValue("k", "v");
        buglyLog("w", "t", "a");
        buglyLog("?", "t", "b");
        // Both test crash calls record their entry before throwing a RuntimeException.
        assertThrows(RuntimeException.class, PSNative::TestJavaCrash);
        assertThrows(RuntimeException.class, PSNative::TestNativeCrash);
        // Level "w" is logged as W and an unknown level "?" falls back to V; buglyReport records
        // postException with 6 ahead of its arguments.
        assertEquals(Arrays.asList("postException 6 E m s", "setUserId u", "setUserSceneTag 5", "putUserData k v",
                "log W t a", "log V t b", "testJavaCrash", "testNativeCrash"), CrashReport.records());
    }
}
