/* Stand-in for the Volcengine MetaSec security SDK (not served by any registry): init keeps one
 * MSManager per app id, get returns it (null before init), initToken makes that manager's token
 * and delivers it to its observers. */
package com.volcengine.mobsecBiz.metasec.ml;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MSManagerUtils {
    private static final String TAG = "MetaSec";
    private static final Map<String, MSManager> managers = new HashMap<>();

    public static synchronized void init(Context context, MSConfig config) {
        managers.put(config.appId, new MSManager(context, config));
        Log.i(TAG, "init app " + config.appId + ", channel " + config.channel);
    }

    public static synchronized MSManager get(String appId) {
        return managers.get(appId);
    }

    public static void initToken(String appId) {
        MSManager mgr = get(appId);
        if (mgr == null) {
            Log.e(TAG, "initToken before init for app " + appId);
            return;
        }
        mgr.loadToken();
    }
}
