/*
 * Hands results from the platform SDK back to native game code. Each Call*Callback posts a
 * Runnable to the Cocos2dx GL thread. That Runnable calls the matching native method with the
 * status code and data string, then runs the optional follow-up Runnable. The two-argument
 * overloads pass a null follow-up. Callers may be on any thread, because the native calls here are
 * made only inside Runnables queued with runOnGLThread.
 */
package org.cocos2dx.sdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TL3rdSDKHelper {
    /**
     * These are implemented in native code and are called from this class only inside GL-thread
     * Runnables.
     */
    public static native void LoginCallback(int ret, String strRetData);
    public static native void PayCallback(int ret, String strRetData);
    public static native void UserCallback(int ret, String strRetData);


    public static void CallUserCallback(final int ret, final String strRetData, final Runnable handle) {
        try {
            // If the current context is not a Cocos2dxActivity, the cast throws and is caught
            // below. If it is null, nothing is queued, so neither the native callback nor handle
            // ever runs.
            Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            if (context != null) {
                context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        UserCallback(ret, strRetData);
                        // handle runs after the native callback returns, in the same GL-thread
                        // Runnable.
                        if (handle != null) {
                            handle.run();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void CallUserCallback(final int ret, final String strRetData) {
        CallUserCallback(ret, strRetData, null);
    }

    /**
     * Uses the same queuing as CallUserCallback but reports through LoginCallback.
     */
    public static void CallLoginCallback(final int ret, final String strRetData, final Runnable handle) {
        try {
            Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            if (context != null) {
                context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginCallback(ret, strRetData);
                        if (handle != null) {
                            handle.run();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void CallLoginCallback(final int ret, final String strRetData){
        CallLoginCallback(ret,strRetData,null);
    }

    public static void CallPayCallback(final int ret, final String strRetData, final Runnable handle) {
        try {
            Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            if (context != null) {
                context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        PayCallback(ret, strRetData);
                        if (handle != null) {
                            handle.run();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void CallPayCallback(final int ret, final String strRetData){
        CallPayCallback(ret,strRetData,null);
    }
}
