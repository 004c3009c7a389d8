/*
 * Exercises the static analytics wrapper ThinkingAnalyticsEvent against a running game under
 * Robolectric. It reads the wrapped SDK's queued events back through reflection to check their
 * names, properties and identities. Each test starts the game first, because that start performs
 * init. The helpers q, last and names all read the same live queue, so a count taken before a call
 * lets a test check exactly what that call added. Static switches and the SDK's time calibration
 * outlive a test, so the @After hook puts them back.
 */
package com.weldabex.capricorn.report;

import static com.weldabex.capricorn.report.ThinkingAnalyticsEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import cn.thinkingdata.analytics.f.f;
import cn.thinkingdata.analytics.f.g;

import com.weldabex.capricorn.GameTest;

import org.cocos2dx.utils.PSNative;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThinkingAnalyticsEventTest {

    /**
     * Runs after every test because the wrapper's switches, its dynamic property string and the
     * SDK's calibrated time are static and would otherwise leak into the next test's events.
     */
    @After
    public void reset() {
        IsOpen = true;
        DebugLog = DebugSdk = false;
        GameTest.setStatic(ThinkingAnalyticsEvent.class, "_dynamicPropJsonStr", "{}");
        GameTest.setStatic(ThinkingAnalyticsSDK.class, "calibratedTime", -1L);
    }

    /**
     * Reads the private static _sdkIns by reflection, so the tests inspect the same instance the
     * wrapper tracks through.
     */
    private static ThinkingAnalyticsSDK sdk() throws Exception {
        java.lang.reflect.Field f = ThinkingAnalyticsEvent.class.getDeclaredField("_sdkIns");
        f.setAccessible(true);
        return (ThinkingAnalyticsSDK) f.get(null);
    }

    private static List<JSONObject> q() throws Exception {
        return sdk().getQueuedEvents();
    }

    private static JSONObject last() throws Exception {
        return q().get(q().size() - 1);
    }

    /**
     * Joins the event names from index from to the end, each followed by a space. User-profile
     * events have no #event_name, so their #type is used instead, giving strings such as "user_set
     * user_add ".
     */
    private static String names(int from) throws Exception {
        String n = "";
        for (JSONObject e : q().subList(from, q().size())) n += e.optString("#event_name", e.getString("#type")) + " ";
        return n;
    }

    @Test
    public void gameStartInitsIdentifiesAutoTracksAndTracksNewDevice() throws Exception {
        GameTest.startGame();
        // Starting the game identifies the visitor by the device UDID and auto-tracks install,
        // start and view. The new_device event in between carries the device id as its first-check
        // id.
        assertEquals(PSNative.GetDeviceUDID(), getDistinctId());
        assertEquals("ta_app_install new_device ta_app_start ta_app_view ", names(0));
        assertEquals(getDeviceId(), q().get(1).getString("#first_check_id"));
        // An uncaught exception on another thread must still be recorded, so after join the last
        // queued event is the crash event.
        Thread crash = new Thread(() -> { throw new IllegalStateException("boom"); });
        crash.start();
        crash.join();
        assertEquals("ta_app_crash", last().getString("#event_name"));
    }

    @Test
    public void initGuards() throws Exception {
        var game = GameTest.startGame().get();
        // A second init on an initialized wrapper is ignored: the distinct id stays the UDID
        // rather than becoming other.
        init(game, "other");
        assertEquals(PSNative.GetDeviceUDID(), getDistinctId());
        // With IsOpen off, track queues nothing and getDistinctId answers an empty string.
        IsOpen = false;
        int n = q().size();
        track("x", "{}");
        assertEquals(n, q().size());
        assertEquals("", getDistinctId());
        // In a fresh process, each missing precondition (IsOpen off, empty APP_ID or empty
        // SRV_URL) leaves the wrapper invalid. Only with all three set does init take its second
        // argument as the distinct id.
        GameTest.newProcess();
        init(game, "v");
        assertFalse(valid());
        IsOpen = true;
        APP_ID = "";
        init(game, "v");
        assertFalse(valid());
        APP_ID = "a";
        SRV_URL = "";
        init(game, "v");
        assertFalse(valid());
        SRV_URL = "s";
        init(game, "v");
        assertEquals("v", getDistinctId());
    }

    @Test
    public void trackAddsSuperAndDynamicProperties() throws Exception {
        GameTest.startGame();
        // The property strings use unquoted keys, which org.json accepts; unsetting old leaves
        // only server.
        setSuperProperties("{server:s1,old:1}");
        unsetSuperProperty("old");
        assertEquals("{\"server\":\"s1\"}", getSuperPropertiesJsonStr());
        setDynamicSuperPropertiesJsonStr("{vip:2}");
        // A tracked event merges its own properties with the super and dynamic ones, so level,
        // server and vip all arrive together.
        track("level_up", "{level:3}");
        JSONObject p = last().getJSONObject("properties");
        assertEquals("level_up 3 s1 2", last().get("#event_name") + " " + p.get("level") + " " + p.get("server") + " "
                + p.get("vip"));
        assertFalse(p.has("old"));
    }

    @Test
    public void badJsonTimedAndSpecialEvents() throws Exception {
        GameTest.startGame();
        int n = q().size();
        // Malformed JSON drops the event instead of queueing it.
        track("bad", "{");
        assertEquals(n, q().size());
        setSuperProperties("{server:s1}");
        clearSuperProperties();
        setDynamicSuperPropertiesJsonStr("{vip:3}");
        // After two seconds of main-looper time the timed event reports #duration 2.0. Clearing
        // the super properties removes server, but the dynamic vip still arrives.
        timeEvent("fight");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        track("fight", "{}");
        JSONObject p = last().getJSONObject("properties");
        assertEquals(2.0, p.getDouble("#duration"), 0.01);
        assertEquals(3, p.getInt("vip"));
        assertFalse(p.has("server"));
        // An empty first-check id falls back to the device id.
        trackFirstEvent("first_pay", "{}", "role1");
        assertEquals("role1", last().getString("#first_check_id"));
        trackFirstEvent("first_pay", "{}", "");
        assertEquals(getDeviceId(), last().getString("#first_check_id"));
        // Updatable and overwritable events are told apart by #type and keep the caller's id as
        // #event_id.
        trackUpdatableEvent("e", "{}", "id1");
        assertEquals("track_update id1", last().getString("#type") + " " + last().getString("#event_id"));
        trackOverWritableEvent("e", "{}", "id2");
        assertEquals("track_overwrite id2", last().getString("#type") + " " + last().getString("#event_id"));
    }

    @Test
    public void usersAndIdsKeptInStores() throws Exception {
        var game = GameTest.startGame().get();
        identify("visitor9");
        login("acc1");
        // Each user call adds one event, named here by its #type; user_delete maps to user_del and
        // user_uniqAppend to user_uniq_append.
        int n = q().size();
        user_set("{a:1}");
        user_setOnce("{a:1}");
        user_add("{a:1}");
        user_unset("a");
        user_delete();
        user_append("{a:[1]}");
        user_uniqAppend("{a:[1]}");
        assertEquals("user_set user_setOnce user_add user_unset user_del user_append user_uniq_append ", names(n));
        // The profile events carry both the identify id and the login id.
        assertEquals("visitor9 acc1", last().getString("#distinct_id") + " " + last().getString("#account_id"));
        f stores = new f(game);
        assertEquals("visitor9", stores.get(g.RANDOM_ID));
        assertEquals("acc1", stores.get(g.LOGIN_ID));
        assertEquals(getDeviceId(), stores.get(g.DEVICE_ID));
        // After logout no login id is stored.
        logout();
        assertNull(stores.get(g.LOGIN_ID));
    }

    @Test
    public void settings() throws Exception {
        var game = GameTest.startGame().get();
        String net = "";
        // Matching of network types ignores case, so wifi and Wifi both give NETWORKTYPE_WIFI.
        for (String t : new String[] {"wifi", "Wifi", "all", "default"}) {
            setNetworkType(t);
            net += sdk().getNetworkType() + " ";
        }
        assertEquals("NETWORKTYPE_WIFI NETWORKTYPE_WIFI NETWORKTYPE_ALL NETWORKTYPE_DEFAULT ", net);
        int n = q().size();
        // After pause and a return to normal, tracking leaves the queue size unchanged. save_only
        // keeps the event queued and logs a saved message, and stop then empties the queue.
        setTrackStatus("pause");
        setTrackStatus("Normal");
        track("a", "{}");
        assertEquals(n, q().size());
        setTrackStatus("save_only");
        track("a", "{}");
        assertEquals(n + 1, q().size());
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").stream().anyMatch(l -> l.msg.startsWith("saved")));
        setTrackStatus("stop");
        track("a", "{}");
        assertEquals(0, q().size());
        setTrackStatus("normal");
        // The calibrated seconds value moves the #time of later events.
        calibrateTime(1700000000);
        track("a", "{}");
        assertTrue(last().getString("#time").startsWith("2023-11-1"));
        // The library name and version set here replace #lib and #lib_version in the preset
        // properties, which also carry the package name as bundle id and the device id.
        setCustomerLibInfo("cocos", "3.1");
        JSONObject p = new JSONObject(getPresetProperties());
        assertEquals("cocos 3.1", p.getString("#lib") + " " + p.getString("#lib_version"));
        assertEquals(game.getPackageName(), p.getString("#bundle_id"));
        assertEquals(getDeviceId(), p.getString("#device_id"));
    }

    @Test
    public void debugSwitchesBeforeInit() throws Exception {
        // The debug switches answer OK even before init. The later init then logs that it runs in
        // DEBUG_ONLY mode and logs the visitor id it set.
        assertEquals("OK", debugLog());
        assertEquals("OK", debugSdk());
        GameTest.startGame();
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").get(0).msg.endsWith("mode DEBUG_ONLY"));
        assertTrue(ShadowLog.getLogsForTag("数数科技 ThinkingAnalytics").stream()
                .anyMatch(l -> l.msg.equals("设置访客ID=" + PSNative.GetDeviceUDID())));
    }
}
