/*
 * Checks that QuickSDKExtend's static calls reach the channel through Sdk and Extend. With a
 * working channel, every call is recorded in Sdk.calls and getters answer with channel values.
 * With the broken channel set through Extend.setBrokenForTest, each call is caught and reported to
 * CrashReport, and getters answer empty or false. start clears CrashReport.records after the game
 * starts, so the counts below hold only this test's reports.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.uqm.crashsight.crashreport.CrashReport;
import com.weldabex.capricorn.GameTest;
import com.yxxiaomi.BaseCallBack;
import com.yxxiaomi.Extend;
import com.yxxiaomi.Sdk;

import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickSDKExtendTest {
    /**
     * The anonymous callback cannot assign a local, so it writes into this one-slot array for the
     * test to read afterwards.
     */
    private final String[] answer = new String[1];

    @Before
    public void start() {
        GameTest.startGame();
        CrashReport.records().clear();
    }

    private List<String> callAll() {
        // The size is taken before the calls because starting the game may already have recorded
        // channel calls; only entries added by these five calls are returned.
        int n = Sdk.calls().size();
        QuickSDKExtend.uploadNode("e1", "r1");
        QuickSDKExtend.callFunction(208);
        QuickSDKExtend.callPlugin(5, "a", 1);
        QuickSDKExtend.callFunctionWithParams(6, "b");
        QuickSDKExtend.callFunctionWithParamsCallBack(9, new BaseCallBack() {
            public void onSuccess(Object... o) {
            }

            public void onFailed(Object... o) {
                answer[0] = o[0].toString();
            }
        }, "c");
        return Sdk.calls().subList(n, Sdk.calls().size());
    }

    @Test
    public void channelCallsAnswerFromChannel() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("PlaySplash", "1");
        // Channel type 7 and parent type 3 come back from the proxy and QuickSDKExtend as strings.
        Extend.setChannelTypeForTest(7, 3);
        assertEquals("7", TL3rdSDKManagerProxy.getInstance().getCurrChannel());
        assertEquals("3", QuickSDKExtend.getParentChannelType());
        assertFalse(QuickSDKExtend.getDeviceID().isEmpty());
        assertEquals("1", QuickSDKExtend.getExtrasConfig("PlaySplash"));
        assertTrue(QuickSDKExtend.isFunctionSupported(208));
        assertFalse(QuickSDKExtend.isFunctionSupported(105));
        assertEquals(Arrays.asList("uploadNode e1 r1", "callFunction 208", "callPlugin 5 [a, 1]",
                "callFunctionWithParams 6 [b]", "callFunctionWithParamsCallBack 9 [c]"), callAll());
        // Function 9 is not supported, so the channel answers through onFailed with this JSON,
        // which names the function code.
        assertEquals("{\"funcCode\":9,\"message\":\"function not supported\"}", answer[0]);
        assertTrue(CrashReport.records().isEmpty());
    }

    @Test
    public void failingChannelIsReportedAndAnswersEmpty() {
        Extend.setBrokenForTest(true);
        assertEquals("", TL3rdSDKManagerProxy.getInstance().getCurrChannel());
        assertEquals("", QuickSDKExtend.getParentChannelType());
        assertEquals("", QuickSDKExtend.getDeviceID());
        assertEquals("", QuickSDKExtend.getExtrasConfig("PlaySplash"));
        assertFalse(QuickSDKExtend.isFunctionSupported(208));
        assertTrue(callAll().isEmpty());
        // Ten reports: one each for the five getters above and one for each of the five calls in
        // callAll, all wrapping an IllegalStateException.
        assertEquals(10, CrashReport.records().size());
        for (String r : CrashReport.records()) {
            assertTrue(r, r.startsWith("postCatchedException java.lang.IllegalStateException"));
        }
    }
}
