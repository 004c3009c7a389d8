/*
 * Checks what starting AppActivity sets up: the Quick channel manager and its SDK init, the splash
 * layered over the GL view, keep-screen-on, the app context, and both analytics wrappers. It also
 * checks the splash timing. With a prompt update answer the splash hides on its own after about
 * two seconds, while a late answer leaves it for Lua to hide through hideSplash.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.excelliance.lbsdk.LebianSdk;
import com.weldabex.capricorn.GameTest;
import com.weldabex.capricorn.R;
import com.weldabex.capricorn.report.SolarEngineEvent;
import com.weldabex.capricorn.report.ThinkingAnalyticsEvent;
import com.yxxiaomi.Sdk;

import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.cocos2dx.utils.PSNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void gameStartRegistersQuickManagerAndHidesSplashAfterUpdateAnswer() {
        AppActivity game = GameTest.startGame().get();
        assertTrue(TL3rdSDKManagerProxy.getInstance().getMgr() instanceof TL3rdSDKManagerQuick);
        assertTrue(Sdk.calls().toString(), Sdk.calls().contains("init QUICK_PRODUCT_CODE"));
        assertTrue(ShadowLog.getLogsForTag("[QuickSDK]").stream().anyMatch(l -> l.msg.equals("初始化成功")));
        assertEquals(0, CapricornActivity.LB_GetQueryStatus());
        View splash = game.splashLayout;
        ViewGroup frame = (ViewGroup) splash.getParent();
        assertTrue(frame.isAttachedToWindow());
        // The frame holds the GL view at index 0 and the splash above it at index 1, showing the
        // welcome drawable.
        assertSame(game.getGLSurfaceView(), frame.getChildAt(0));
        assertSame(splash, frame.getChildAt(1));
        assertEquals(R.drawable.welcome, shadowOf(((ImageView) ((ViewGroup) splash).getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(game, PSNative.getAppContext());
        assertTrue(ThinkingAnalyticsEvent.valid() && SolarEngineEvent.valid());
        // At 1.9 s the splash is still shown; by 2.1 s it is gone and the field is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, splash.getVisibility());
        assertNull(game.splashLayout);
    }

    @Test
    public void splashWaitsForLateUpdateAnswerThenLuaHidesIt() {
        GameTest.newProcess();
        // With a three-second answer delay, a hideSplash before the answer does not hide the
        // splash. After the answer the splash stays until Lua calls hideSplash again.
        LebianSdk.setAnswerDelayForTest(3000);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        View splash = game.splashLayout;
        CapricornActivity.hideSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, CapricornActivity.LB_GetQueryStatus());
        assertNotNull(game.splashLayout);
        CapricornActivity.hideSplash();
        GameTest.idle();
        assertEquals(View.GONE, splash.getVisibility());
    }
}
