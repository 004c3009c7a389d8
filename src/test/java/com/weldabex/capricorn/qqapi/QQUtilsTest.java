/*
 * Drives the QQ share calls through PSNative on a started game and checks the intent each call
 * sends and the toast each reply causes. start resets the cached QQUtils instance and, when asked,
 * installs the QQ package in the shadow package manager.
 */
package com.weldabex.capricorn.qqapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.weldabex.capricorn.GameTest;

import org.cocos2dx.utils.PSNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class QQUtilsTest {
    private Activity game;

    private void start(boolean qq) {
        game = GameTest.startGame().get();
        // Cleared after startGame, since newProcess does not reset this field, so each test starts
        // with a new instance.
        GameTest.setStatic(QQUtils.class, "_instance", null);
        if (qq) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.tencent.mobileqq";
            shadowOf(game.getPackageManager()).installPackage(p);
        }
    }

    private Intent toQQ() {
        GameTest.idle();
        // The share must have been started for a result so that the reply can be fed back later
        // with receiveResult.
        ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", r.intent.getPackage());
        return r.intent;
    }

    private void qqAnswers(Intent share, int result, int error) {
        // Replies with the intent that was started, so the game's result handler matches it; the
        // error code goes in the key_error_code extra.
        shadowOf(game).receiveResult(share, result, new Intent().putExtra("key_error_code", error));
    }

    @Test
    public void urlAndImageSharesGoToQQWithTheirBundleAndResultToasts() {
        start(true);
        PSNative.SetAppIDQQ("1105");
        assertTrue(PSNative.IsQQAppInstalled());
        PSNative.ShareUrlToFriendQQ("https://a.example", "T", "D", "/sdcard/i.png");
        Intent i = toQQ();
        assertEquals("1105", i.getStringExtra("app_id"));
        assertEquals(1, i.getIntExtra("req_type", 0));
        assertEquals("https://a.example", i.getStringExtra("targetUrl"));
        // A friend share carries no cflag and a timeline share carries cflag 1; the URL shares
        // send req_type 1 and the image shares send 5.
        assertFalse(i.hasExtra("cflag"));
        qqAnswers(i, Activity.RESULT_OK, 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        PSNative.ShareUrlToTimeLineQQ("https://a.example", "T", "D", "/sdcard/i.png");
        i = toQQ();
        assertEquals(1, i.getIntExtra("cflag", 0));
        qqAnswers(i, Activity.RESULT_CANCELED, 0);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        PSNative.ShareImageToTimeLineQQ("/sdcard/p.png");
        i = toQQ();
        assertEquals(5, i.getIntExtra("req_type", 0));
        assertEquals("/sdcard/p.png", i.getStringExtra("imageLocalUrl"));
        assertEquals(1, i.getIntExtra("cflag", 0));
        // RESULT_OK with error -1 still gives the error toast, so the error code is read and not
        // only the result code.
        qqAnswers(i, Activity.RESULT_OK, -1);
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        PSNative.ShareImageToFriendQQ("/sdcard/p.png");
        assertEquals(0, toQQ().getIntExtra("cflag", 1));
    }

    @Test
    public void withoutQQSharesReportErrorAndTextIsUnsupported() {
        start(false);
        assertFalse(PSNative.IsQQAppInstalled());
        PSNative.ShareUrlToFriendQQ("https://a.example", "T", "D", "");
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        PSNative.ShareTextToFriendQQ("hi");
        assertEquals("暂不支持此功能", ShadowToast.getTextOfLatestToast());
        // Neither call may start any activity when QQ is missing or the share type is unsupported.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
