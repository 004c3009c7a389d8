/* Stand-in for the Volcengine MetaSec security SDK (not served by any registry): one manager per
 * app id. Its token is the SHA-256 (hex) of the app id, the channel and the device's ANDROID_ID,
 * made by MSManagerUtils.initToken and handed to the config's observers on the main looper.
 * report(data) is recorded (reports()) and logged; nothing is sent. */
package com.volcengine.mobsecBiz.metasec.ml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class MSManager {
    private static final String TAG = "MetaSec";

    private final Context context;
    private final MSConfig config;
    private volatile String token = "";
    private final List<String> reports = new ArrayList<>();

    MSManager(Context context, MSConfig config) {
        this.context = context;
        this.config = config;
    }

    /** The current token, "" until initToken has made it. */
    public String getToken() {
        return token;
    }

    public void report(String data) {
        synchronized (reports) {
            reports.add(data);
        }
        Log.i(TAG, "report: " + data);
    }

    /** What report() has been given, oldest first. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** Makes the token from the config and the device, then delivers it to the observers. */
    void loadToken() {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        final String made = sha256(config.appId + "|" + config.channel + "|" + (androidId == null ? "" : androidId));
        token = made;
        Log.i(TAG, "token made for app " + config.appId + ", channel " + config.channel);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ITokenObserver observer : config.observers) {
                    observer.onTokenLoaded(made);
                }
            }
        });
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
