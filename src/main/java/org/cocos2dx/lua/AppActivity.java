/*
 * Registers the SDK manager class through the proxy. After the base creation step it starts the
 * native helper, the Turing and tracking helpers and two analytics reporters, all with this
 * activity.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.weldabex.capricorn.R;
import com.weldabex.capricorn.report.SolarEngineEvent;
import com.weldabex.capricorn.report.ThinkingAnalyticsEvent;

import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.ReyunTrackData;
import org.cocos2dx.utils.TuringSdkUtils;

/**
 * The game activity the launcher enters: registers the channel's SDK manager and starts the parts
 * that need a Context.
 */
public class AppActivity extends CapricornActivity {

    @Override
    public void registerTL3rdSDKMgr() {
        TL3rdSDKManagerProxy.RegisterClass(TL3rdSDKManagerQuick.class);
    }

    @Override
    protected void onRealCreate(Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        PSNative.init(this);
        PSNative.setAppIcon(getResources().getDrawable(R.drawable.icon, null));
        TuringSdkUtils.init(this);
        ReyunTrackData.init(this);

        // Each reporter's static ids are assigned before its init call so that init sees them. The
        // device id from PSNative is passed as the visitor id.
        ThinkingAnalyticsEvent.APP_ID = "YOUR_TA_APP_ID";
        ThinkingAnalyticsEvent.SRV_URL = "https://ta.game-portal.example";
        ThinkingAnalyticsEvent.init(this, PSNative.GetDeviceUDID());

        SolarEngineEvent.APP_ID = "YOUR_SE_APP_KEY";
        SolarEngineEvent.USER_CODE = "YOUR_SE_USER_CODE";
        SolarEngineEvent.init(this, PSNative.GetDeviceUDID(), QuickSDKExtend.getChannelType());
    }
}
