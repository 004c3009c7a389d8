/*
 * Shared helpers for the Robolectric tests. newProcess clears the statics the app keeps between
 * tests. startGame runs AppActivity through its full setup after that reset. idle and lua drain
 * the main and GL loopers before what Lua received is read. setStatic writes private static fields
 * by reflection.
 */
package com.weldabex.capricorn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.excelliance.lbsdk.LebianSdk;
import com.uqm.crashsight.crashreport.CrashReport;
import com.weldabex.capricorn.report.SolarEngineEvent;
import com.weldabex.capricorn.report.ThinkingAnalyticsEvent;
import com.yxxiaomi.Sdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.CapricornActivity;
import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** Starts the game as the launcher's intent does, and runs the UI and GL threads' queues. */
public final class GameTest {
    private GameTest() {
    }

    /** The app's static state outlives a Robolectric test; a new process starts without it. */
    public static void newProcess() {
        // Each name must match a declared field of that class; after a rename, setStatic fails the
        // test with an AssertionError instead of skipping the field.
        setStatic(TL3rdSDKManagerProxy.class, "instance", null);
        setStatic(CapricornActivity.class, "pInstance", null);
        setStatic(CapricornActivity.class, "LB_QueryStatus", -1);
        setStatic(ThinkingAnalyticsEvent.class, "_sdkIns", null);
        setStatic(ThinkingAnalyticsEvent.class, "_context", null);
        setStatic(SolarEngineEvent.class, "_sdkIns", null);
        setStatic(SolarEngineEvent.class, "_context", null);
        setStatic(SolarEngineEvent.class, "_attributionLuaCallback", 0);
        Sdk.resetForTest();
        LebianSdk.resetForTest();
        CrashReport.records().clear();
        Cocos2dxLuaJavaBridge.clearCalls();
    }

    public static ActivityController<AppActivity> startGame() {
        newProcess();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return game;
    }

    /** Runs what the UI and GL threads have queued, until both are idle. */
    public static void idle() {
        // Three rounds are run because a task on one looper can post to the other; a longer chain
        // than that would still be left queued.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        }
    }

    /** What Lua has received. */
    public static List<String> lua() {
        idle();
        return Cocos2dxLuaJavaBridge.calls();
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because the fields are static; Field.set unboxes values such as
            // -1 when the field is a primitive.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
