/* Stand-in for the channel SDK's splash activity (com.yxxiaomi, not served by any registry): shows
 * a plain screen in getBackgroundColor() and calls onSplashStop() once its splash time is over. */
package com.yxxiaomi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class GameSplashActivity extends Activity {
    public static final long SPLASH_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable splashStop = new Runnable() {
        @Override
        public void run() {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            Sdk.record("splashStop");
            onSplashStop();
        }
    };

    public abstract void onSplashStop();

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sdk.remember(this);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        handler.postDelayed(splashStop, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(splashStop);
        super.onDestroy();
    }
}
