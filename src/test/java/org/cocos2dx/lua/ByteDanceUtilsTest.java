/*
 * Checks that ByteDanceUtils hands the security SDK token to each Lua handle exactly once,
 * releasing the handle afterwards, and that it forwards reports to the SDK.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import com.volcengine.mobsecBiz.metasec.ml.MSManagerUtils;
import com.weldabex.capricorn.GameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ByteDanceUtilsTest {
    @Test
    public void tokenReachesEachLuaHandleOnceAndReportsReachSdk() {
        GameTest.startGame();
        // Clearing the instance makes Init run afresh in this test.
        GameTest.setStatic(ByteDanceUtils.class, "_instance", null);
        ByteDanceUtils.Init();
        assertEquals("default", ByteDanceUtils.Channel);
        // Before the token exists, the call returns empty and keeps handle 5 until the token
        // arrives on the main looper. Once the token is known, handle 6 gets it at once; after
        // SetToken(null), handle 7 gets empty and is never called.
        assertEquals("", ByteDanceUtils.GetToken(5));
        String token = MSManagerUtils.get(ByteDanceUtils.AppID).getToken();
        GameTest.idle();
        assertEquals(token, ByteDanceUtils.GetToken(6));
        ByteDanceUtils.SetToken(null);
        assertEquals("", ByteDanceUtils.GetToken(7));
        assertEquals(List.of("call 5 " + token, "release 5", "call 6 " + token, "release 6"), GameTest.lua());
        ByteDanceUtils.Report("r");
        assertEquals(List.of("r"), MSManagerUtils.get(ByteDanceUtils.AppID).reports());
    }
}
