/* Stand-in for the Tencent Turing risk-control SDK (not served by any registry): init asks the
 * app's privacy callback; it answers 0 and keeps the context and channel when the user agreed,
 * else an error code (no context, privacy not agreed). Nothing is sent anywhere. */
package com.tencent.turingfd.sdk.tianyu;

import android.content.Context;
import android.util.Log;

public class TuringSDK {
    private static final String TAG = "TuringSDK";

    public static final int ERROR_NO_CONTEXT = 10001;
    public static final int ERROR_PRIVACY_NOT_AGREED = 10002;

    static volatile Context initedContext = null;
    static volatile int initedChannel = 0;

    private final Context context;
    private final ITuringPrivacyPolicy policy;
    private final int channel;

    private TuringSDK(Builder b) {
        context = b.context;
        policy = b.policy;
        channel = b.channel;
    }

    public static Builder createConf(Context context, ITuringPrivacyPolicy policy) {
        return new Builder(context, policy);
    }

    public int init() {
        if (context == null) {
            Log.e(TAG, "init: no context");
            return ERROR_NO_CONTEXT;
        }
        if (policy == null || !policy.userAgreement()) {
            Log.e(TAG, "init: privacy policy not agreed");
            return ERROR_PRIVACY_NOT_AGREED;
        }
        initedContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initedChannel = channel;
        Log.i(TAG, "init ok, channel " + channel);
        return 0;
    }

    /** Forgets an earlier successful init. */
    public static void resetForTest() {
        initedContext = null;
        initedChannel = 0;
    }

    public static class Builder {
        private final Context context;
        private final ITuringPrivacyPolicy policy;
        private int channel = 0;

        Builder(Context context, ITuringPrivacyPolicy policy) {
            this.context = context;
            this.policy = policy;
        }

        public Builder channel(int channel) {
            this.channel = channel;
            return this;
        }

        public TuringSDK build() {
            return new TuringSDK(this);
        }
    }
}
