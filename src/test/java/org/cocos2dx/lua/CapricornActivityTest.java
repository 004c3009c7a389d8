/*
 * Checks CapricornActivity's static bridge to the update SDK and to the channel SDK. It covers
 * status queries answered later on the main looper, host package info returned at once, and each
 * activity lifecycle step being forwarded. Lua handles go through Cocos2dxLuaJavaBridge, whose
 * recorded calls show which handle was called and which was released.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.excelliance.lbsdk.LebianSdk;
import com.weldabex.capricorn.GameTest;
import com.yxxiaomi.Sdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CapricornActivityTest {

    @Test
    public void updateStatusReachesLuaOnceOnTheNewestHandle() throws Exception {
        GameTest.newProcess();
        // A one-second answer delay keeps the status at -1 and LB_AfterUpdate false right after
        // setup.
        LebianSdk.setAnswerDelayForTest(1000);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(-1, CapricornActivity.LB_GetQueryStatus());
        assertFalse(CapricornActivity.LB_AfterUpdate());
        // A newer query releases the pending handle 5 at once, so only handle 6 receives the
        // result when it arrives.
        CapricornActivity.LB_QueryQueryStatus(5);
        CapricornActivity.LB_QueryQueryStatus(6);
        assertEquals(Arrays.asList("release 5"), Cocos2dxLuaJavaBridge.calls());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("release 5", "call 6 {\"result\":0}", "release 6"), GameTest.lua());
        assertEquals(0, CapricornActivity.LB_GetQueryStatus());
        assertTrue(CapricornActivity.LB_AfterUpdate());

        Cocos2dxLuaJavaBridge.clearCalls();
        // Handle 0 gets no call. Handle 7 receives the package info as JSON after the
        // seven-character prefix "call 7 " and is then released.
        CapricornActivity.LB_GetHostPackageInfo(0);
        CapricornActivity.LB_GetHostPackageInfo(7);
        String call = Cocos2dxLuaJavaBridge.calls().get(0);
        assertTrue(call, call.startsWith("call 7 "));
        JSONObject info = new JSONObject(call.substring(7));
        assertEquals(20230728, info.getInt("versionCode"));
        assertEquals("1.1.5", info.getString("versionName"));
        assertEquals("com.weldabex.capricorn", info.getString("packageName"));
        assertTrue(info.has("lastUpdateTime"));
        assertEquals(Arrays.asList(call, "release 7"), Cocos2dxLuaJavaBridge.calls());
    }

    @Test
    public void lifecycleReachesChannelSdk() {
        ActivityController<AppActivity> game = GameTest.startGame();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), Sdk.calls().subList(0, 3));
        Sdk.calls().clear();
        // The channel SDK receives each lifecycle step in order, including the new intent with its
        // action and the activity result with its request and result codes.
        game.pause().stop().restart().resume().newIntent(new Intent("go")).windowFocusChanged(true);
        game.get().onActivityResult(3, 4, null);
        game.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent go",
                "onActivityResult 3 4", "onPause", "onStop", "onDestroy"), Sdk.calls());
    }
}
