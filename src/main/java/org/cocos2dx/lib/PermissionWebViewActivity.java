/*
 * Shows a web page in a full-screen activity with a title bar and a back button. The launching
 * intent's "title" and "url" extras set the heading text and the page to open. Links clicked
 * inside the page load in the same WebView, and the back button finishes the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PermissionWebViewActivity extends Activity {

    Activity webActivity ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity_webview);

        webActivity = PermissionWebViewActivity.this;
        WebView webView = findViewById(R.id.permission_window_webview);
        // Default page, kept only when the launching intent carries no extras bundle at all.
        String url = "http://www.163.com";
        //接收Extras
        Bundle bundle=this.getIntent().getExtras();
        if(bundle !=null) {
            String title = bundle.getString("title");
            url = bundle.getString("url");

            TextView titleControl = findViewById(R.id.permission_proto_title);
            titleControl.setText(title);

            Log.d("webview", "extrainfo:" + title);
            Log.d("webview", "extrainfo:" + url);
        }


        webView.loadUrl(url);
        // Returning true after loading the URL keeps every navigation inside this WebView instead
        // of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        findViewById(R.id.permission_window_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webActivity.finish();
            }
        });

    }
}
