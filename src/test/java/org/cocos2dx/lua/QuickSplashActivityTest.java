/*
 * Drives QuickSplashActivity, which reads flags from the application meta-data. It shows the
 * agreement dialog until PermissionPreferences records agreement, then starts AppActivity and
 * finishes. launch rebuilds the process state, sets the meta-data and resets ShadowDialog before
 * building the activity, so each launch is judged alone. The dialog text carries clickable links
 * that open PermissionWebViewActivity pages, checked for title, URL and in-page navigation.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldabex.capricorn.GameTest;
import com.weldabex.capricorn.R;

import org.cocos2dx.lib.PermissionPreferences;
import org.cocos2dx.lib.PermissionWebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuickSplashActivityTest {

    /**
     * Arguments come in key, value pairs, and an odd count would read past the array.
     */
    private static QuickSplashActivity launch(String... config) {
        GameTest.newProcess();
        Bundle meta = new Bundle();
        for (int i = 0; i < config.length; i += 2) {
            meta.putString(config[i], config[i + 1]);
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = meta;
        // Resetting means getLatestDialog sees only dialogs from this launch, and null proves that
        // no dialog was shown.
        ShadowDialog.reset();
        return Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
    }

    private static boolean agreed() {
        return PermissionPreferences.getInstance(RuntimeEnvironment.getApplication()).hasAgreePrivacyAgreement();
    }

    /**
     * Pops the intent the activity started, or null when it started nothing.
     */
    private static String started(QuickSplashActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAsksAgreementAgreeEntersGameAndIsRemembered() {
        // "true" is not "True": no splash wait
        QuickSplashActivity splash = launch("PlaySplash", "true");
        Dialog dlg = ShadowDialog.getLatestDialog();
        TextView text = dlg.findViewById(R.id.tv_1);
        Spanned spans = (Spanned) text.getText();
        ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
        // Three links appear in the dialog text, and the third paints itself in 0xffff5d5d through
        // updateDrawState.
        assertEquals(3, links.length);
        TextPaint paint = new TextPaint();
        links[2].updateDrawState(paint);
        assertEquals(0xffff5d5d, paint.getColor());
        // Two seconds pass with the dialog open and nothing is started, so entering the game waits
        // on the agreement and not on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(started(splash));
        dlg.findViewById(R.id.tv_agree).performClick();
        assertTrue(agreed());
        assertFalse(dlg.isShowing());
        assertEquals(AppActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // Built again without launch, so the stored agreement remains: no dialog appears and
        // AppActivity starts straight away.
        ShadowDialog.reset();
        splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AppActivity.class.getName(), started(splash));
    }

    @Test
    public void refusingStoresNothingAndAsksAgain() {
        QuickSplashActivity splash = launch();
        // Cancelling finishes the splash without starting the game or storing agreement, so the
        // next build shows the dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(started(splash));
        assertFalse(agreed());
        ShadowDialog.reset();
        Robolectric.buildActivity(QuickSplashActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skipProtocolStoresAgreementAndPlaySplashWaitsForSplashStop() {
        // SkipProtocol set to "True" stores agreement without any dialog and enters the game at
        // once.
        QuickSplashActivity splash = launch("SkipProtocol", "True");
        assertTrue(agreed());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AppActivity.class.getName(), started(splash));

        // The agreement stored by the launch above still holds, so no dialog appears. PlaySplash
        // set to "True" holds the start back until the main looper has run for one second.
        splash = launch("PlaySplash", "True");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void linksOpenAgreementPagesWithTitleAndUrl() {
        // An empty PrivacyUrl leaves the privacy link on its default page, while ChannelPrivacyUrl
        // supplies the page of the third link.
        launch("PrivacyUrl", "", "ChannelPrivacyUrl", "https://ch.example/p");
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_1);
        Spanned spans = (Spanned) text.getText();
        StringBuilder pages = new StringBuilder();
        for (ClickableSpan link : spans.getSpans(0, spans.length(), ClickableSpan.class)) {
            link.onClick(text);
            // The link starts the page through the application, so the intent is read from the
            // application shadow and not the activity's.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PermissionWebViewActivity.class.getName(), intent.getComponent().getClassName());
            PermissionWebViewActivity page = Robolectric.buildActivity(PermissionWebViewActivity.class, intent).setup().get();
            WebView view = page.findViewById(R.id.permission_window_webview);
            ShadowWebView web = shadowOf(view);
            // Each line records the link's own text, the page title and the URL the WebView
            // loaded.
            pages.append(spans.subSequence(spans.getSpanStart(link), spans.getSpanEnd(link))).append(' ')
                    .append(((TextView) page.findViewById(R.id.permission_proto_title)).getText()).append(' ')
                    .append(web.getLastLoadedUrl()).append('\n');
            // The WebViewClient keeps navigation inside the same WebView: it claims the URL by
            // returning true and loads it itself.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://x.example/a"));
            assertEquals("https://x.example/a", web.getLastLoadedUrl());
            page.findViewById(R.id.permission_window_back).performClick();
            assertTrue(page.isFinishing());
        }
        assertEquals("《隐私政策》 隐私协议 https://www.game-portal.example/privacy.html\n"
                + "《用户协议》 用户协议 https://www.game-portal.example/agreement.html\n"
                + "《第三方SDK收集使用信息说明》 第三方SDK收集使用信息说明 https://ch.example/p\n", pages.toString());
    }
}
