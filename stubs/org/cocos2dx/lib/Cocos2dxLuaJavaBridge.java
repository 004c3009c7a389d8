/*
 * Stand-in for the Lua side of the Cocos2d-x Lua/Java bridge (the Lua engine is not rebuilt here).
 * Each call that would reach Lua is logged and recorded, in order, so a run can read what the game
 * would have received: "call <handle> <value>", "release <handle>", "global <function> <value>".
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "LuaJavaBridge";
    private static final List<String> sCalls = new ArrayList<>();

    private static synchronized int record(String call) {
        Log.i(TAG, call);
        sCalls.add(call);
        return 0;
    }

    /** What Lua has received so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }

    public static synchronized void clearCalls() {
        sCalls.clear();
    }

    /**
     * No Lua runs: the call is only recorded and the result is always 0, whereas the engine's
     * native method returns what the Lua side gives back.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("call " + luaFunctionId + " " + value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record("global " + luaFunctionName + " " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return record("release " + luaFunctionId);
    }

    public static void callLuaFunctionWithStringSafe(int luaFunctionId, String value) {
        callLuaFunctionWithString(luaFunctionId, value);
    }

    public static void releaseLuaFunctionSafe(int luaFunctionId) {
        releaseLuaFunction(luaFunctionId);
    }
}
