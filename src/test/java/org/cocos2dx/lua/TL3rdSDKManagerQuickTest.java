/*
 * Checks TL3rdSDKManagerProxy on the channel SDK. Login, pay, role data, exit and real-name
 * queries go to the channel through User, Payment and Extend, recorded in Sdk.calls. Results come
 * back to Lua as "global <callback> <code> <payload>" strings that GameTest.lua returns. start
 * clears the bridge's recorded calls so each test sees only its own messages. The setters ending
 * in ForTest switch the channel's answer, and GameTest.idle lets queued callbacks run between
 * steps.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.uqm.crashsight.crashreport.CrashReport;
import com.weldabex.capricorn.GameTest;
import com.yxxiaomi.Extend;
import com.yxxiaomi.Payment;
import com.yxxiaomi.Sdk;
import com.yxxiaomi.User;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.cocos2dx.utils.PSNative;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TL3rdSDKManagerQuickTest {
    private TL3rdSDKManagerProxy sdk;

    @Before
    public void start() {
        GameTest.startGame();
        Cocos2dxLuaJavaBridge.clearCalls();
        sdk = TL3rdSDKManagerProxy.getInstance();
    }

    private static String last(List<String> l) {
        // Throws if the list is empty, so callers use it only after at least one call was
        // recorded.
        return l.get(l.size() - 1);
    }

    /**
     * count is passed as a string so that one test can hand in a value that does not parse.
     */
    private static HashMap<String, String> order(String count) {
        HashMap<String, String> m = new HashMap<>();
        m.put("serverID", "s1");
        m.put("goodsID", "g6");
        m.put("cpOrderID", "o1");
        m.put("count", count);
        m.put("amount", "6.00");
        m.put("price", "6.00");
        return m;
    }

    @Test
    public void loginOfNewPlayerTellsRegisterThenLoginSuccess() throws Exception {
        sdk.login();
        List<String> lua = GameTest.lua();
        assertEquals(lua.toString(), 2, lua.size());
        // A first login sends two messages in order: UserCallback 1408 with the user JSON, then
        // LoginCallback 1101.
        assertTrue(lua.get(0).startsWith("global UserCallback 1408 {"));
        assertTrue(lua.get(1).startsWith("global LoginCallback 1101 {"));
        // substring(25) drops "global UserCallback 1408 " (6+1+12+1+4+1 = 25 characters) to leave
        // the JSON; the LoginCallback prefix is one character longer, hence 26.
        String uid = new JSONObject(lua.get(0).substring(25)).getString("UID");
        JSONObject user = new JSONObject(lua.get(1).substring(26));
        assertEquals(uid, user.getString("UID"));
        assertTrue(Sdk.calls().contains("login " + uid + " #1"));
        assertTrue(user.getString("username").startsWith("游客"));
        assertFalse(user.getString("token").isEmpty());
    }

    @Test
    public void secondLoginIsNotNewFailureTellsFailCancelTellsNothing() {
        sdk.login();
        GameTest.idle();
        // Clearing after the first login leaves only the messages from the later logins.
        Cocos2dxLuaJavaBridge.clearCalls();
        sdk.login();
        GameTest.idle();
        User.setLoginFailForTest(true);
        sdk.login();
        GameTest.idle();
        User.setLoginCancelForTest(true);
        sdk.login();
        List<String> lua = GameTest.lua();
        // Two messages remain: the repeat login sends only 1101 with no 1408, the failing login
        // sends 1102, and the cancelled login sends nothing to Lua but leaves "login cancel" as
        // the last channel call.
        assertEquals(lua.toString(), 2, lua.size());
        assertTrue(lua.get(0).startsWith("global LoginCallback 1101 {"));
        assertEquals("global LoginCallback 1102 登录失败", lua.get(1));
        assertEquals("login cancel", last(Sdk.calls()));
    }

    @Test
    public void logoutTellsGame() {
        sdk.logout();
        assertEquals(Arrays.asList("global UserCallback 1404 登出成功"), GameTest.lua());
    }

    @Test
    public void payBuildsOrderAndRoleAndIsAnsweredUnpaid() {
        sdk.pay(order("1"));
        assertEquals(Arrays.asList("global PayCallback 2002 支付失败"), GameTest.lua());
        // The pay request is second to last because the channel records its unpaid answer after
        // it. The "6.00" strings show up as 6.0, so amount and price are parsed as numbers, and
        // goodsName is null because the map has no such key.
        String pay = Sdk.calls().get(Sdk.calls().size() - 2);
        assertTrue(pay, pay.startsWith("pay {goodsID=g6, goodsName=null, cpOrderID=o1, count=1, amount=6.0, price=6.0,"));
        assertTrue(pay, pay.contains(" role {serverID=s1,"));
        assertEquals("pay unpaid o1", last(Sdk.calls()));
    }

    @Test
    public void paidCancelledAndBadCountOrders() {
        Payment.setPaidForTest(true);
        sdk.pay(order("1"));
        GameTest.idle();
        Payment.setCancelForTest(true);
        sdk.pay(order("1"));
        GameTest.idle();
        int calls = Sdk.calls().size();
        sdk.pay(order("x"));
        // Paid answers 2001 and cancelled answers 2004. A count of "x" answers 2002 without
        // reaching the channel, since the call count is unchanged, and the NumberFormatException
        // is reported to CrashReport.
        assertEquals(Arrays.asList("global PayCallback 2001 支付成功", "global PayCallback 2004 支付取消",
                "global PayCallback 2002 支付失败"), GameTest.lua());
        assertEquals(calls, Sdk.calls().size());
        assertTrue(last(CrashReport.records()).contains("NumberFormatException"));
    }

    @Test
    public void submitDataHandsEveryRoleFieldAndOnlyYesCreatesRole() {
        String[] keys = {"serverID", "serverName", "gameRoleName", "gameRoleID", "gameBalance", "vipLevel",
                "gameUserLevel", "partyName", "roleCreateTime", "partyId", "gameRoleGender", "gameRolePower",
                "partyRoleId", "partyRoleName", "professionId", "profession", "friendlist"};
        HashMap<String, String> m = new HashMap<>();
        for (String k : keys) {
            // k + 1 appends the character 1, so every field value is its key followed by "1", for
            // example serverID1.
            m.put(k, k + 1);
        }
        m.put("createRole", "Yes");
        sdk.submitData(m);
        GameTest.idle();
        // The channel receives every field in the order of keys, and only the exact value "Yes"
        // sets createRole to true; "yes" below gives false.
        assertEquals("setGameRoleInfo createRole=true " + Arrays.stream(keys).map(k -> k + "=" + k + 1)
                .collect(Collectors.joining(", ", "{", "}")), last(Sdk.calls()));
        m.put("createRole", "yes");
        sdk.submitData(m);
        GameTest.idle();
        assertTrue(last(Sdk.calls()).startsWith("setGameRoleInfo createRole=false "));
    }

    @Test
    public void exitDialogCancelKeepsGameOkExitsThroughChannel() {
        sdk.showExitDlg();
        GameTest.idle();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dlg).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dlg).getMessage().toString());
        assertEquals("取消", dlg.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The cancel button closes the dialog with no Lua message and no exit call, and the game
        // keeps running.
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(GameTest.lua().isEmpty());
        assertFalse(dlg.isShowing() || Sdk.calls().contains("exit"));
        sdk.showExitDlg();
        GameTest.idle();
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("global UserCallback 1405 退出成功"), GameTest.lua());
        assertEquals("exit", last(Sdk.calls()));
    }

    @Test
    public void realNameQueryAnswersSuccessAndFailureOnlyWhereSupported() {
        // Three queries: while function 105 is unsupported, once it is supported but before login,
        // and after login. The first sends nothing. The second sends "not logged in", the login
        // adds its two messages, and the last answers with the guest uid and realName false, so
        // four messages in all.
        sdk.queryCertificationInfo(new HashMap<>());
        GameTest.idle();
        Extend.setFunctionSupportedForTest(105, true);
        sdk.queryCertificationInfo(new HashMap<>());
        GameTest.idle();
        sdk.login();
        GameTest.idle();
        sdk.queryCertificationInfo(new HashMap<>());
        List<String> lua = GameTest.lua();
        assertEquals(lua.toString(), 4, lua.size());
        assertEquals("global UserCallback 1402 {\"funcCode\":105,\"message\":\"not logged in\"}", lua.get(0));
        assertTrue(lua.get(3), lua.get(3).matches(
                "global UserCallback 1402 \\{\"funcCode\":105,\"uid\":\"guest\\w+\",\"realName\":false}"));
    }

    @Test
    public void reyunInitAndEventsGoThroughChannel() {
        // Starting the game already sent function 60001 with the device UDID.
        assertTrue(Sdk.calls().contains("callFunctionWithParams 60001 [" + PSNative.GetDeviceUDID() + "]"));
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("k", "v");
        TL3rdSDKManagerQuick.setReyunCustomEvent("ev", extras);
        TL3rdSDKManagerQuick.setReyunCustomEvent("ev2", null);
        // Extras null makes the event throw a NullPointerException, which is reported to
        // CrashReport; no call is recorded, so the last call is still "ev".
        assertEquals("callFunctionWithParams 60002 [ev, {k=v}]", last(Sdk.calls()));
        assertTrue(last(CrashReport.records()).contains("NullPointerException"));
    }
}
