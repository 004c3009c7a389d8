/*
 * Checks two device-id helpers. TuringSdkUtils.getDeviceToken answers a Lua handle with JSON
 * holding token and error, then releases the handle, and initSdk reports success as 1 or 0 and
 * logs the failure code. MDIDHelper turns each init result code, and a later onSupport, into a
 * call on its AppIdsUpdater.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.*;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.tencent.turingfd.sdk.tianyu.TuringSDK;
import com.weldabex.capricorn.GameTest;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {
    @Test
    public void turingTokenOrErrorReachesLuaAndInitFailureIsLogged() {
        GameTest.startGame();
        TuringSDK.resetForTest();
        // Asked before initSdk, the token comes back empty with error 10003. After initSdk returns
        // 1, a 64-character token is sent, which the assertion folds to "T".
        TuringSdkUtils.getDeviceToken(4, 1);
        assertEquals(1, TuringSdkUtils.initSdk(10000019));
        TuringSdkUtils.getDeviceToken(5, 1);
        assertEquals("[call 4 {\"token\":\"\",\"error\":\"10003\"}, release 4, call 5 {\"token\":\"T\",\"error\":\"\"}, release 5]",
                GameTest.lua().toString().replaceAll("\\w{64}", "T"));
        ShadowLog.clear();
        // With _context cleared, initSdk returns 0 and logs errCode 10001 under the TuringSDK tag.
        GameTest.setStatic(TuringSdkUtils.class, "_context", null);
        assertEquals(0, TuringSdkUtils.initSdk(10000019));
        assertEquals("initSdk fail: errCode=10001", ShadowLog.getLogsForTag("[TuringSDK]").get(0).msg);
    }

    @Test
    public void mdidCodesAndSupplierIdsReachUpdater() {
        AppActivity game = GameTest.startGame().get();
        List<String> got = new ArrayList<>();
        MDIDHelper mdid = new MDIDHelper(new MDIDHelper.AppIdsUpdater() {
            public void OnIdsAvalid(String o, String v, String a) {
                got.add(o + " " + v + " " + a);
            }

            public void OnIdsUnavailable(String r) {
                got.add("unavailable");
            }
        });
        // Six codes and the null call below make seven calls but only five entries before
        // onSupport, so two of these calls leave the updater uncalled. 1008614 alone reports
        // unavailable.
        for (int code : new int[]{1008611, 1008613, 1008615, 1008614, 0, 1008612}) {
            MdidSdkHelper.setInitResultForTest(code);
            mdid.getDeviceIds(game);
        }
        mdid.getDeviceIds(null);
        // A null VAID and an empty AAID both come out as "unknown", so only the OAID passes
        // through.
        mdid.onSupport(new IdSupplier() {
            public String getOAID() { return "o"; }
            public String getVAID() { return null; }
            public String getAAID() { return ""; }
        });
        String u = "unknown unknown unknown";
        assertEquals(List.of(u, u, u, "unavailable", u, "o unknown unknown"), got);
    }
}
