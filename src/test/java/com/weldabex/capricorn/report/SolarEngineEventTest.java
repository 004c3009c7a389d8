/*
 * Checks SolarEngineEvent against the manager's queued events: what game start records, when init
 * is refused, the name and fields of each track call, timed events, ids, super and preset
 * properties, user operations and the attribution answer to Lua. Each test starts with an empty
 * queue and channel, and IsOpen is turned back on after each test because initGuards turns it off.
 */
package com.weldabex.capricorn.report;

import static com.weldabex.capricorn.report.SolarEngineEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.reyun.solar.engine.SolarEngineManager;
import com.weldabex.capricorn.GameTest;

import org.cocos2dx.lua.QuickSDKExtend;
import org.cocos2dx.utils.PSNative;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SolarEngineEventTest {
    /**
     * clear() empties this list before each test, so indexes such as q.get(0) count only this
     * test's events.
     */
    private final List<JSONObject> q = SolarEngineManager.getInstance().getQueuedEvents();

    @After
    public void reset() {
        IsOpen = true;
    }

    @Before
    public void clear() {
        q.clear();
        SolarEngineManager.getInstance().setChannel("");
    }

    private JSONObject last() {
        return q.get(q.size() - 1);
    }

    private JSONObject props() throws Exception {
        return last().getJSONObject("properties");
    }

    @Test
    public void gameStartSetsChannelThenInitializesThenVisitor() throws Exception {
        GameTest.startGame();
        // The install event already carries the channel but an empty visitor id, which shows that
        // the channel is set before init and the visitor id after it.
        JSONObject install = q.get(0);
        assertEquals("_appInstall", install.getString("_event_name"));
        assertEquals(QuickSDKExtend.getChannelType(), install.getString("_channel"));
        assertEquals("", install.getString("_visitor_id"));
        assertEquals(PSNative.GetDeviceUDID(), getVisitorID());
        assertTrue(ShadowLog.getLogsForTag("SolarEngineSDK.SensitiveDataUtil").get(0).msg.contains("\"code\":20022"));
    }

    @Test
    public void initGuards() {
        var game = GameTest.startGame().get();
        // A second init on an initialized reporter keeps the first visitor id.
        init(game, "other", "c");
        assertEquals(PSNative.GetDeviceUDID(), getVisitorID());
        GameTest.newProcess();
        // After newProcess, a null activity must not throw, and each refused init (IsOpen off,
        // empty APP_ID, empty USER_CODE) must leave the reporter invalid; only the last call, with
        // everything set, takes visitor v.
        init(null, "v", "c");
        IsOpen = false;
        init(game, "v", "c");
        assertFalse(valid());
        IsOpen = true;
        APP_ID = "";
        init(game, "v", "c");
        assertFalse(valid());
        APP_ID = "a";
        USER_CODE = "";
        init(game, "v", "c");
        assertFalse(valid());
        USER_CODE = "u";
        init(game, "v", "c");
        assertEquals("v", getVisitorID());
        GameTest.setStatic(SolarEngineEvent.class, "_sdkIns", null);
        APP_ID = USER_CODE = "";
        // initWithAppKey works even when the static ids are empty, because it takes the key and
        // code as arguments.
        initWithAppKey("k", "u", "", "w");
        assertEquals("w", getVisitorID());
    }

    @Test
    public void eventsCarryTheirFields() throws Exception {
        GameTest.startGame();
        String[][] events = {
                {"trackAdImpression", "_appImp", "{adNetworkPlatform:csj,adType:2,adNetworkAppID:a1,"
                        + "adNetworkPlacementID:p1,mediationPlatform:m1,currency:CNY,ecpm:2.5,customProperties:'{k:v}'}"},
                {"trackAdClick", "_appClick", "{adNetworkPlatform:csj,adType:3,adNetworkPlacementID:p2,mediationPlatform:m2}"},
                {"trackIAP", "_appPur", "{orderId:o1,payAmount:6.5,currencyType:CNY,payType:wx,productID:g1,"
                        + "productName:gem,productCount:2}"},
                {"trackAppAttr", "_appAttr", "{adNetwork:n,subChannel:s,adAccountID:aa,adAccountName:an,adCampaignID:ci,"
                        + "adCampaignName:cn,adOfferID:oi,adOfferName:on,adCreativeID:ri,adCreativeName:rn,attributionPlatform:ap}"},
                {"trackOrder", "_appOrder", "{orderId:o2,payAmount:1.5,currencyType:USD,payType:ali}"},
                {"trackRegister", "_appReg", "{registerType:phone}"},
                {"trackLogin", "_appLogin", "{loginType:qq}"}};
        for (String[] e : events) {
            int n = q.size();
            // Each call first gets "{}", which must record nothing, and then the full JSON, whose
            // keys must all reach properties unchanged; customProperties is checked separately
            // below.
            SolarEngineEvent.class.getMethod(e[0], String.class).invoke(null, "{}");
            assertEquals(e[0], n, q.size());
            SolarEngineEvent.class.getMethod(e[0], String.class).invoke(null, e[2]);
            assertEquals(e[1], last().getString("_event_name"));
            JSONObject in = new JSONObject(e[2]);
            for (Iterator<String> k = in.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!key.equals("customProperties")) assertEquals(in.get(key), props().get(key));
            }
        }
        // Counting from the end: the last event is the login, q.size()-5 is the purchase, and
        // q.size()-7 is the ad impression, whose customProperties k:v appear among its properties.
        assertEquals("success", props().getString("status"));
        assertEquals(1, q.get(q.size() - 5).getJSONObject("properties").getInt("payStatus"));
        assertEquals("v", q.get(q.size() - 7).getJSONObject("properties").getString("k"));
        track("quest", "{id:7}");
        assertEquals("quest 7", last().getString("_event_name") + " " + props().getInt("id"));
    }

    @Test
    public void timedEvents() throws Exception {
        GameTest.startGame();
        eventStart("battle", "{lv:1}");
        eventStart("walk");
        // The main looper's clock drives the duration, so three idle seconds give a _duration of
        // exactly 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        eventFinish("battle");
        assertEquals("battle 1 3000", last().getString("_event_name") + " " + props().getInt("lv") + " "
                + props().getLong("_duration"));
        eventFinish("walk");
        assertEquals("walk", last().getString("_event_name"));
        int n = q.size();
        // Finishing an event that was never started records nothing.
        eventFinish("swim");
        assertEquals(n, q.size());
    }

    @Test
    public void usersIdsAndSuperProperties() throws Exception {
        var game = GameTest.startGame();
        setVisitorID("v2");
        loginWithAccountID("acc");
        assertEquals("v2 acc", getVisitorID() + " " + getAccountID());
        setSuperProperties("{level:3,vip:true,old:1}");
        unsetSuperProperty("old");
        track("e", "{}");
        // Super property values come back as strings ("3", "true"), and old is gone after
        // unsetSuperProperty.
        assertEquals("{\"level\":\"3\",\"vip\":\"true\"}", props().toString());
        assertEquals(getDistinctId(), last().getString("_distinct_id"));
        clearSuperProperties();
        // Preset type 2 applies to the app-end event raised by pause and stop; neither type 4's
        // properties nor the cleared super properties may appear on it.
        setPresetEvent(2, "{src:lua}");
        setPresetEvent(4, "{bad:1}");
        game.pause().stop();
        assertEquals("_appEnd", last().getString("_event_name"));
        assertEquals("lua", props().getString("src"));
        assertFalse(props().has("bad") || props().has("level"));
        q.clear();
        userInit("{a:1}");
        userUpdate("{a:2}");
        userAdd("{a:1}");
        userUnset("a");
        userAppend("{b:[1]}");
        // With 1, userDelete deletes by visitor id; with no argument, it deletes by account id.
        userDelete(1);
        userDelete();
        StringBuilder ops = new StringBuilder();
        for (JSONObject r : q) ops.append(r.getString("_event_name")).append(r.getJSONObject("properties")).append(' ');
        assertEquals("userInit{\"a\":1} userUpdate{\"a\":2} userAdd{\"a\":1} userUnset{\"a\":null} userAppend{\"b\":[1]} "
                + "userDelete{\"_delete_type\":\"DELETE_BY_VISITORID\"} userDelete{\"_delete_type\":\"DELETE_BY_ACCOUNTID\"} ",
                ops.toString());
        logout();
        assertEquals("", getAccountID());
    }

    @Test
    public void attributionAnswerReachesHandleAskingAtGameStartOnce() {
        var game = GameTest.startGame().get();
        // Nothing reaches Lua before the reply delay has passed; after it, handle 41 is called
        // once with the error JSON and then released.
        getAttributionData(41);
        assertEquals(List.of(), GameTest.lua());
        waitForAttributionReply();
        assertEquals(List.of("call 41 {\"errCode\":1001}", "release 41"), GameTest.lua());
        GameTest.setStatic(SolarEngineEvent.class, "_sdkIns", null);
        // A later init after a reset sends no second answer, so the Lua calls stay at two.
        init(game, "v", "c");
        waitForAttributionReply();
        assertEquals(2, GameTest.lua().size());
    }

    void waitForAttributionReply() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SolarEngineManager.ATTRIBUTION_REPLY_DELAY_MILLIS));
    }
}
