/* Stand-in for the ThinkingData analytics SDK (not served by any registry): the app id, server
 * address (kept, never contacted) and mode of one SDK instance. */
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {

    public enum ModeEnum {
        NORMAL,
        DEBUG_ONLY
    }

    final Context context;
    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        Context app = context.getApplicationContext();
        return new TDConfig(app != null ? app : context, appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
