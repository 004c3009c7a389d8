/*
 * Stores a single boolean flag in a private preferences file, reached through an instance cached
 * per application context. A player who never answered reads as not agreed.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in SharedPreferences whether the player accepted the privacy agreement.
 */
public class PermissionPreferences {

    private static final String PREFS_NAME = "permission_preferences";
    private static final String KEY_AGREE_PRIVACY = "agree_privacy_agreement";

    private static PermissionPreferences sInstance = null;
    private final Context mAppContext;
    private final SharedPreferences mPrefs;

    private PermissionPreferences(Context appContext) {
        mAppContext = appContext;
        mPrefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (a new process) gets a new one.
     */
    public static synchronized PermissionPreferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The check compares against the application context rather than the caller's context, so
        // every activity shares one instance, while a replaced application gets a new one.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new PermissionPreferences(appContext);
        }
        return sInstance;
    }

    public void setAgreePrivacyAgreement(boolean agree) {
        // apply writes to disk in the background, but the in-memory value updates at once, so an
        // immediate hasAgreePrivacyAgreement sees it.
        mPrefs.edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }

    public boolean hasAgreePrivacyAgreement() {
        return mPrefs.getBoolean(KEY_AGREE_PRIVACY, false);
    }
}
