/*
 * Checks that starting a face verification shows a WebView over the game and keeps navigation
 * inside it. Once a page at the return address starts loading, the view closes and that address is
 * reported to Lua.
 */
package com.weldabex.faceverify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldabex.capricorn.GameTest;

import org.cocos2dx.utils.PSNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TxH5FaceVerifyUtilsTest {
    /**
     * The page is the last child added to the content view, on top of the game's views;
     * MyWebChromeClientTest reuses this helper.
     */
    public static WebView page(Activity game) {
        ViewGroup c = game.findViewById(android.R.id.content);
        return (WebView) c.getChildAt(c.getChildCount() - 1);
    }

    @Test
    public void pageShowsOverGameKeepsLinksAndClosesAtReturnAddress() {
        Activity game = GameTest.startGame().get();
        assertEquals(1, PSNative.StartFaceVerify("https://face.example/v", "https://game.example/back"));
        GameTest.idle();
        WebView w = page(game);
        ShadowWebView s = shadowOf(w);
        assertEquals("https://face.example/v", s.getLastLoadedUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled());
        WebViewClient c = s.getWebViewClient();
        // Overriding returns true and loads the link in the same view rather than leaving the
        // page.
        assertTrue(c.shouldOverrideUrlLoading(w, "https://face.example/2"));
        assertEquals("https://face.example/2", s.getLastLoadedUrl());
        assertNotNull(w.getParent());
        // A URL beginning with the return address detaches the view and sends the full URL, query
        // included, to Lua.
        c.onPageStarted(w, "https://game.example/back?r=ok", null);
        assertNull(w.getParent());
        assertTrue(GameTest.lua().contains("global UserCallback 1403 https://game.example/back?r=ok"));
    }
}
