/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt here): the engine's
 * string store, its device UUID, the activity-result listeners, and the one NPC voice player,
 * whose methods it exposes as statics and which it pauses and resumes with the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static SharedPreferences sPrefs = null;
    private static Cocos2dxNpcVoice sNpcVoice = null;
    private static boolean sIsSimulator = false;
    private static final Set<PreferenceManager.OnActivityResultListener> sOnActivityResultListeners = new LinkedHashSet<>();

    /**
     * Here init only opens the string store and makes the voice player, where the engine's own
     * init also keeps the activity and starts its other services; until init has run, the store
     * and voice calls below meet a null and throw.
     */
    public static void init(final Activity activity) {
        sPrefs = activity.getSharedPreferences(PREFS_NAME, 0);
        sNpcVoice = new Cocos2dxNpcVoice(activity);
    }

    /**
     * The engine's own onResume also marks the activity visible and turns the accelerometer back
     * on when it is enabled; this stub only resumes the voice player, and onPause likewise only
     * pauses it.
     */
    public static void onResume() {
        if (sNpcVoice != null) {
            sNpcVoice.onEnterForeground();
        }
    }

    public static void onPause() {
        if (sNpcVoice != null) {
            sNpcVoice.onEnterBackground();
        }
    }

    public static String getStringForKey(String key, String defaultValue) {
        return sPrefs.getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    /** The device UUID: made once and kept in the string store. */
    public static String getUUID() {
        String uuid = getStringForKey("CCDeviceUUID", "");
        if (uuid.isEmpty()) {
            uuid = formatUDID(UUID.randomUUID().toString());
            setStringForKey("CCDeviceUUID", uuid);
        }
        return uuid;
    }

    /** Upper case, without the dashes. */
    public static String formatUDID(String udid) {
        return udid.replace("-", "").toUpperCase();
    }

    public static void SetIsSimulator(boolean isSimulator) {
        sIsSimulator = isSimulator;
    }

    public static boolean IsSimulator() {
        return sIsSimulator;
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        sOnActivityResultListeners.add(listener);
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return sOnActivityResultListeners;
    }

    public static void preloadNpcVoice(String path) {
        sNpcVoice.preloadNpcVoice(path);
    }

    public static void playNpcVoice(String path, boolean isLoop, int callback) {
        sNpcVoice.playNpcVoice(path, isLoop, callback);
    }

    public static void stopNpcVoice() {
        sNpcVoice.stopNpcVoice();
    }

    public static void pauseNpcVoice() {
        sNpcVoice.pauseNpcVoice();
    }

    public static void resumeNpcVoice() {
        sNpcVoice.resumeNpcVoice();
    }

    public static void rewindNpcVoice() {
        sNpcVoice.rewindNpcVoice();
    }

    public static boolean isNpcVoicePlaying() {
        return sNpcVoice.isNpcVoicePlaying();
    }

    public static float getNpcVoiceVolume() {
        return sNpcVoice.getNpcVoiceVolume();
    }

    public static void setNpcVoiceVolume(float volume) {
        sNpcVoice.setNpcVoiceVolume(volume);
    }

    public static void endNpcVoice() {
        sNpcVoice.end();
    }
}
