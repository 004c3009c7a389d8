/*
 * Keeps one shared instance that owns at most one full-screen WebView at a time, added over the
 * activity's content. init must come first. startVerify closes any earlier page, then builds a
 * WebView whose client sends every navigation through checkReturn, and loads the given address.
 * The first navigation or page start that matches the return address closes the view and passes
 * the whole address to the user callback, so the game reads the result from it.
 */
package com.weldabex.faceverify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.lib.MyWebChromeClient;
import org.cocos2dx.sdk.TL3rdSDKHelper;
import org.cocos2dx.sdk.TL3rdSDKManager;

/**
 * Shows the H5 face-verification page in a WebView over the game. Links load inside it; when
 * the page goes to an address starting with the return address, the WebView closes and that
 * address goes to the game as THIRD_SDK_USER_REALNAME_REGISTER. Must run on the UI thread.
 */
public class TxH5FaceVerifyUtils {

    private static final String TAG = "TxH5FaceVerify";

    private static TxH5FaceVerifyUtils _instance = null;

    private Activity mActivity = null;
    private MyWebChromeClient mChromeClient = null;
    private WebView mWebView = null;
    private String mBaseURL = null;

    public static TxH5FaceVerifyUtils getInstance() {
        if (_instance == null) {
            _instance = new TxH5FaceVerifyUtils();
        }
        return _instance;
    }

    public void init(Activity activity) {
        if (mActivity != activity) {
            // The chrome client registers an activity-result listener, so it is made once per activity.
            mChromeClient = null;
            mWebView = null;
        }
        mActivity = activity;
    }

    public void startVerify(String args, String baseURL) {
        if (mActivity == null) {
            Log.e(TAG, "startVerify before init");
            return;
        }
        Log.d(TAG, "startVerify url:" + args + " return:" + baseURL);
        // An earlier page that is still open is removed first, so a second call never stacks two
        // WebViews.
        close();
        if (mChromeClient == null) {
            mChromeClient = new MyWebChromeClient(mActivity);
        }
        mBaseURL = baseURL;
        mWebView = new WebView(mActivity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(mChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Other addresses are loaded by this same WebView and true is returned, so links
                // never leave the app. A return address is not loaded at all.
                if (!checkReturn(view, url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload forwards to the string version, so both entry points follow one
                // rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The check also runs here so that a return address reached without a
                // shouldOverrideUrlLoading call still ends the page. Because close nulls mWebView,
                // a second match for the same view fails the view check, and the game is told only
                // once.
                checkReturn(view, url);
            }
        });
        mActivity.addContentView(mWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(args);
    }

    /**
     * When url starts with the return address, closes the page and hands url to the game.
     */
    private boolean checkReturn(WebView view, String url) {
        // A null or empty return address never matches, so such a page stays open until the next
        // startVerify.
        if (view != mWebView || url == null || mBaseURL == null || mBaseURL.length() == 0
                || !url.startsWith(mBaseURL)) {
            return false;
        }
        Log.d(TAG, "verify returned:" + url);
        close();
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_REALNAME_REGISTER, url);
        return true;
    }

    private void close() {
        if (mWebView == null) {
            return;
        }
        final WebView webView = mWebView;
        // mWebView is cleared before removal so that checkReturn no longer treats this view as
        // current during teardown.
        mWebView = null;
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Destroyed after the current WebView callback has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.destroy();
            }
        });
    }
}
