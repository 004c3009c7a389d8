/*
 * Plays one NPC voice clip at a time through a single MediaPlayer keyed by mCurrentPath,
 * recreating the player only when a different path is requested and releasing the old one first.
 * Completion is reported to a Lua function handle through Cocos2dxLuaJavaBridge on the GL thread,
 * which needs mContext to be a Cocos2dxActivity. mPaused covers both manual and background pauses,
 * while mManualPaused marks only manual ones, so returning to the foreground does not override a
 * pause the game asked for. Volume is kept in fields and applied to every new player.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.chukong.cocosplay.client.CocosPlayClient;

import java.io.FileInputStream;

public class Cocos2dxNpcVoice {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final String TAG = Cocos2dxNpcVoice.class.getSimpleName();

    // ===========================================================
    // Fields
    // ===========================================================

    private MediaPlayer mNpcVoiceMediaPlayer;
    /**
     * Kept in 0.0 to 1.0 by setNpcVoiceVolume; left and right are always set together; initData
     * resets them to 0.5.
     */
    private float mLeftVolume;
    private float mRightVolume;

    /**
     * True after pauseNpcVoice or onEnterBackground paused a playing clip; playNpcVoice then
     * restarts from the start instead of resuming.
     */
    private boolean mPaused;
    /**
     * Path of the loaded clip; null means no player is loaded or the last play failed, which
     * forces recreation on the next play.
     */
    private String mCurrentPath;
    /**
     * Remembered so rewindNpcVoice can replay with the same looping setting.
     */
    private boolean mIsLoop = false;
    /**
     * Set only by pauseNpcVoice and cleared by resumeNpcVoice; initData does not reset it.
     */
    private boolean mManualPaused = false;
    /**
     * Lua function handle for completion; 0 means none. It survives stopNpcVoice and end.
     */
    private int completeCallback = 0;

    /**
     * Cast to Cocos2dxActivity whenever a callback is posted.
     */
    private final Context mContext;

    // ===========================================================
    // Constructors
    // ===========================================================

    public Cocos2dxNpcVoice(final Context context) {
        this.mContext = context;
        this.initData();
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void preloadNpcVoice(final String path) {
        // Same path keeps the existing player and its position. A preload that fails still stores
        // the path with a null player, so the next playNpcVoice for that path skips creation, logs
        // the null player and clears the path; only the play after that retries.
        if(mCurrentPath == null || !mCurrentPath.equals(path)) {

            if (mNpcVoiceMediaPlayer != null) {
                mNpcVoiceMediaPlayer.release();
            }

            mNpcVoiceMediaPlayer = this.createMediaplayer(path);
            this.mCurrentPath = path;
        }
    }

    public void playNpcVoice(final String path, final boolean isLoop, final int callback) {

        // A different handle replaces the old one, which is released on the GL thread; the old
        // value is copied first because completeCallback is overwritten on the next line before
        // the runnable runs.
        if (completeCallback != 0 && completeCallback != callback) {
            final int tmpCallback = completeCallback;
            ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(tmpCallback);
                }
            });
        }
        completeCallback = callback;

        if (mCurrentPath == null) {
            mNpcVoiceMediaPlayer = this.createMediaplayer(path);
            this.mCurrentPath = path;
        } else {
            if (!mCurrentPath.equals(path)) {
                if (mNpcVoiceMediaPlayer != null) {
                    mNpcVoiceMediaPlayer.release();
                }

                mNpcVoiceMediaPlayer = this.createMediaplayer(path);
                this.mCurrentPath = path;
            }
        }

        // Reattaches the completion listener because the callback may have just changed from 0 to
        // a handle.
        checkCallback(mNpcVoiceMediaPlayer);
        if (mNpcVoiceMediaPlayer == null) {
            this.mCurrentPath = null;
            Log.e(TAG, "playNpcVoice: NpcVoice media player is null");
        } else {
            try {
                // After a pause, playback restarts from position 0 rather than resuming; a playing
                // clip is rewound in place; otherwise a fresh or completed player is started.
                if (mPaused) {
                    mNpcVoiceMediaPlayer.seekTo(0);
                    mNpcVoiceMediaPlayer.start();
                }else if (mNpcVoiceMediaPlayer.isPlaying()) {
                    mNpcVoiceMediaPlayer.seekTo(0);
                } else {
                    mNpcVoiceMediaPlayer.start();
                }

                mNpcVoiceMediaPlayer.setLooping(isLoop);
                mPaused = false;
                mIsLoop = isLoop;
            } catch (Exception e) {
                this.mCurrentPath = null;
                Log.e(TAG, "playNpcVoice: error state");
            }
        }
    }


    /**
     * Does nothing when completeCallback is 0, so a listener attached earlier stays in place. The
     * listener reads completeCallback and mCurrentPath when the clip completes, not when it was
     * attached.
     */
    public void checkCallback(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null && completeCallback != 0) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(completeCallback, mCurrentPath);
                        }
                    });
                }
            });
        }
    }
    /**
     * Releases and drops the player but keeps completeCallback, so a later play reuses the handle
     * unless a new one is given.
     */
    public void stopNpcVoice() {
        if (mNpcVoiceMediaPlayer != null) {
            mNpcVoiceMediaPlayer.release();
            mNpcVoiceMediaPlayer = null;
            mCurrentPath = null;
            mPaused = false;
        }
    }

    /**
     * Only pauses a clip that is playing, and marks the pause as manual so onEnterForeground
     * leaves it alone.
     */
    public void pauseNpcVoice() {
        if ((mNpcVoiceMediaPlayer != null)  && (mNpcVoiceMediaPlayer.isPlaying())) {
            mNpcVoiceMediaPlayer.pause();
            mPaused = true;
            mManualPaused = true;
        }
    }

    /**
     * Resumes from the paused position, unlike playNpcVoice, and also undoes a background pause.
     */
    public void resumeNpcVoice() {
        if ((mNpcVoiceMediaPlayer != null)  && (mPaused)) {
            mNpcVoiceMediaPlayer.start();
            mPaused = false;
            mManualPaused = false;
        }
    }

    /**
     * Path, loop flag and callback are unchanged, so playNpcVoice keeps the player and seeks to 0
     * or restarts it.
     */
    public void rewindNpcVoice() {
        if (mNpcVoiceMediaPlayer != null) {
            playNpcVoice(mCurrentPath, mIsLoop, completeCallback);
        }
    }

    public boolean isNpcVoicePlaying() {
        if (mNpcVoiceMediaPlayer == null) {
            return false;
        } else {
            return mNpcVoiceMediaPlayer.isPlaying();
        }
    }


    /**
     * initData clears the player, path, pause flag and volume, but completeCallback, mIsLoop and
     * mManualPaused keep their values.
     */
    public void end() {
        if (mNpcVoiceMediaPlayer != null) {
            mNpcVoiceMediaPlayer.release();
        }

        this.initData();
    }

    /**
     * Left and right are always equal, so this is the stored volume; with no player it reports 0.0
     * even though the stored value persists.
     */
    public float getNpcVoiceVolume() {
        if (this.mNpcVoiceMediaPlayer != null) {
            return (this.mLeftVolume + this.mRightVolume) / 2;
        } else {
            return 0.0f;
        }
    }

    public void setNpcVoiceVolume(float volume) {
        // Clamps to the 0.0 to 1.0 range, for example 1.5 becomes 1.0 and -0.2 becomes 0.0.
        if (volume < 0.0f) {
            volume = 0.0f;
        }

        if (volume > 1.0f) {
            volume = 1.0f;
        }

        // Stored even with no player, so the next created player starts at this volume.
        this.mRightVolume = this.mLeftVolume = volume;

        if (this.mNpcVoiceMediaPlayer != null) {
            this.mNpcVoiceMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * When the app will enter background, we should pause NPC voice.
     */
    public void onEnterBackground() {
        if (mNpcVoiceMediaPlayer != null && mNpcVoiceMediaPlayer.isPlaying()) {
            // Does not set mManualPaused, which lets onEnterForeground resume this pause.
            mNpcVoiceMediaPlayer.pause();
            mPaused = true;
        }
    }

    /**
     * When the app enter foreground, resume the playing NPC voice.
     */
    public void onEnterForeground() {
        // A manual pause wins: pausing, going to background and returning leaves the clip paused
        // until resumeNpcVoice.
        if (!mManualPaused) {
            if((mNpcVoiceMediaPlayer != null) && (mPaused)) {
                mNpcVoiceMediaPlayer.start();
                mPaused = false;
            }
        }
    }

    /*
     * initialize the data
     */
    private void initData() {
        this.mLeftVolume = 0.5f;
        this.mRightVolume = 0.5f;

        this.mNpcVoiceMediaPlayer = null;
        this.mPaused = false;
        this.mCurrentPath = null;
    }

    /**
     * A leading slash means an absolute file path; anything else is opened as an asset by offset
     * and length. prepare() runs synchronously, and any exception, including one from a null path,
     * yields a null player.
     */
    private MediaPlayer createMediaplayer(final String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // Assets are updated only when CocosPlayClient is enabled and not in demo mode, while
            // notifyFileLoaded runs on every call.
            if (CocosPlayClient.isEnabled() && !CocosPlayClient.isDemo()) {
                CocosPlayClient.updateAssets(path);
            }
            CocosPlayClient.notifyFileLoaded(path);

            if (path.startsWith("/")) {
                FileInputStream fis = new FileInputStream(path);
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
            } else {
                AssetFileDescriptor assetFileDescritor = this.mContext.getAssets().openFd(path);
                mediaPlayer.setDataSource(assetFileDescritor.getFileDescriptor(), assetFileDescritor.getStartOffset(), assetFileDescritor.getLength());
                assetFileDescritor.close();
            }

            mediaPlayer.prepare();
            mediaPlayer.setVolume(this.mLeftVolume, this.mRightVolume);
        } catch (final Exception e) {
            mediaPlayer = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        // Skipped for a null player; otherwise attaches the completion listener when a callback is
        // registered.
        checkCallback(mediaPlayer);
        return mediaPlayer;
    }
}
