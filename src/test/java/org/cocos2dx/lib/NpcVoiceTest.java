/*
 * Checks the static NPC voice player in Cocos2dxHelper: playback, pausing with the activity,
 * volume clamping, missing files, preload and rewind, and the Lua callback each finished playback
 * triggers. Every MediaPlayer is given a one-second duration and recorded in made, and finish
 * advances the main looper by that second so that a voice completes. GameTest.lua lists the bridge
 * calls in order, showing when a handle is called and when it is released.
 */
package org.cocos2dx.lib;

import static org.cocos2dx.lib.Cocos2dxHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.weldabex.capricorn.GameTest;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NpcVoiceTest {
    ActivityController<AppActivity> game;
    List<MediaPlayer> made = new ArrayList<>();
    String path;

    @Before
    public void start() throws Exception {
        game = GameTest.startGame();
        // MediaInfo sets a duration of 1000 ms and no preparation delay, so a voice is ready at
        // once and ends within finish.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> made.add(p));
        path = File.createTempFile("npc", ".mp3").getPath();
    }

    void finish() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameTest.idle();
    }

    @Test
    public void playedVoiceCompletesToLuaNewCallbackReleasesOldAndStoppedVoicePlaysAgain() {
        // Completion calls handle 3 with the path, and starting another voice releases the older
        // handle. After a stop the next voice still plays, and handle 4 is released before handle
        // 6 is called.
        playNpcVoice(path, false, 3);
        assertTrue(isNpcVoicePlaying());
        finish();
        assertEquals(List.of("call 3 " + path), GameTest.lua());
        playNpcVoice(path, true, 4);
        assertTrue(made.get(0).isLooping());
        assertEquals(List.of("call 3 " + path, "release 3"), GameTest.lua());
        stopNpcVoice();
        playNpcVoice(path, false, 6);
        assertTrue(isNpcVoicePlaying());
        finish();
        assertEquals(List.of("call 3 " + path, "release 3", "release 4", "call 6 " + path), GameTest.lua());
    }

    @Test
    public void voiceFromTheAssetsCompletesToLua() {
        // A relative path is read from the app assets; any existing asset file serves here.
        playNpcVoice("images/clock_font.png", false, 13);
        assertTrue(isNpcVoicePlaying());
        finish();
        assertEquals(List.of("call 13 images/clock_font.png"), GameTest.lua());
    }

    @Test
    public void pauseResumeVolumeEndStopAndMissingFile() {
        playNpcVoice(path, false, 3);
        // A voice paused by the game stays paused across an activity pause and resume. A playing
        // voice stops with the activity and plays again on resume.
        pauseNpcVoice();
        game.pause().resume();
        assertFalse(isNpcVoicePlaying());
        resumeNpcVoice();
        game.pause();
        assertFalse(isNpcVoicePlaying());
        game.resume();
        assertTrue(isNpcVoicePlaying());
        // Volume is clamped to the range 0 to 1, so 2 becomes 1 and -1 becomes 0.
        setNpcVoiceVolume(2);
        assertEquals(1, getNpcVoiceVolume(), 0);
        setNpcVoiceVolume(-1);
        assertEquals(0, getNpcVoiceVolume(), 0);
        endNpcVoice();
        assertFalse(isNpcVoicePlaying());
        playNpcVoice(path, false, 0);
        assertTrue(isNpcVoicePlaying());
        stopNpcVoice();
        assertFalse(isNpcVoicePlaying());
        // A missing file, on disk or in the assets, leaves nothing playing.
        playNpcVoice(path + ".missing", false, 0);
        playNpcVoice("voice/missing.mp3", false, 0);
        assertFalse(isNpcVoicePlaying());
    }

    @Test
    public void preloadedAndRewoundVoiceStillCompletesToLua() {
        // Preloading, playing and rewinding all share one MediaPlayer, and the rewound voice calls
        // handle 5 again on completion.
        preloadNpcVoice(path);
        playNpcVoice(path, false, 5);
        finish();
        rewindNpcVoice();
        finish();
        assertEquals(1, made.size());
        assertEquals(List.of("call 5 " + path, "call 5 " + path), GameTest.lua());
    }
}
