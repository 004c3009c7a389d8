/*
 * Checks the file chooser of the face-verification page's chrome client, which starts an image
 * pick for result and hands the pick, or null, to the page's callback. open starts a verification
 * to obtain the client, and picked answers the pending pick request. Values handed to the page go
 * into page, with Uri arrays turned into lists so that assertEquals compares their contents.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.weldabex.capricorn.GameTest;
import com.weldabex.faceverify.TxH5FaceVerifyUtilsTest;

import org.cocos2dx.utils.PSNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWebChromeClientTest {
    private Activity game;
    private final List<Object> page = new ArrayList<>();
    /**
     * Uri arrays compare by identity, so they are converted to lists before being kept.
     */
    private final ValueCallback cb = v -> page.add(v instanceof Uri[] ? Arrays.asList((Uri[]) v) : v);

    private MyWebChromeClient open() {
        game = GameTest.startGame().get();
        PSNative.StartFaceVerify("https://face.example/v", "https://game.example/back");
        GameTest.idle();
        return (MyWebChromeClient) shadowOf(TxH5FaceVerifyUtilsTest.page(game)).getWebChromeClient();
    }

    private void picked(int result, String uri) {
        ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(2, r.requestCode);
        Intent pick = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        // A null uri delivers no data intent at all.
        shadowOf(game).receiveResult(r.intent, result, uri == null ? null : new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void fileChooserPicksImageOrHandsNullOnCancel() {
        MyWebChromeClient c = open();
        WebView w = TxH5FaceVerifyUtilsTest.page(game);
        // onShowFileChooser returns true to claim the request. A picked image arrives as a
        // one-element array, while a cancel or an OK without data both give null.
        assertTrue(c.onShowFileChooser(w, cb, null));
        picked(Activity.RESULT_OK, "content://media/external/images/7");
        c.onShowFileChooser(w, cb, null);
        picked(Activity.RESULT_CANCELED, null);
        c.onShowFileChooser(w, cb, null);
        picked(Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(Arrays.asList(Uri.parse("content://media/external/images/7")), null, null), page);
    }

    @Test
    public void secondFileChooserCancelsThePendingOneAndGetsThePick() {
        MyWebChromeClient c = open();
        WebView w = TxH5FaceVerifyUtilsTest.page(game);
        List<Object> first = new ArrayList<>();
        // Opening a second chooser while one is pending answers the first with null, so only the
        // second callback receives the pick.
        c.onShowFileChooser(w, v -> first.add(v), null);
        c.onShowFileChooser(w, cb, null);
        picked(Activity.RESULT_OK, "content://media/external/images/7");
        assertEquals(Arrays.asList((Object) null), first);
        assertEquals(Arrays.asList(Arrays.asList(Uri.parse("content://media/external/images/7"))), page);
    }

    @Test
    public void oldPathPassesOnlyPngOrJpg() {
        MyWebChromeClient c = open();
        // The older openFileChooser path hands over a single Uri and accepts only png or jpg. For
        // these file addresses that is judged by extension, so a gif shows the toast and gives
        // null.
        c.openFileChooser(cb);
        picked(Activity.RESULT_OK, "file:///sdcard/a.jpg");
        c.openFileChooser(cb, "image/*", "camera");
        picked(Activity.RESULT_OK, "file:///sdcard/a.gif");
        assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
        // A content address has no extension, so its type comes from the provider registered under
        // media, and image/jpeg lets it pass.
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        c.openFileChooser(cb);
        picked(Activity.RESULT_OK, "content://media/external/images/media/7");
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/a.jpg"), null,
                Uri.parse("content://media/external/images/media/7")), page);
    }

    /** A gallery's addresses carry no extension, only a type. */
    static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every address reports image/jpeg, whatever its path.
         */
        public String getType(Uri u) { return "image/jpeg"; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
