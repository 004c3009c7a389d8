/*
 * Stand-in for the Cocos2d-x engine's Java activity (the engine is not rebuilt here). It loads the
 * engine's native library (the small stand-in in stubs/native), lays the GL view in a frame layout,
 * runs "GL thread" work on a thread of its own, and hands permission and activity results on the
 * way the engine does. Nothing is rendered.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = Cocos2dxActivity.class.getSimpleName();
    private static Context sContext = null;
    private static Handler sGLHandler = null;

    protected FrameLayout mFrameLayout = null;
    private GLSurfaceView mGLSurfaceView = null;
    public boolean isNotch = false;
    public int notchHeihgt = 0;
    public String THIRD_ACCOUNT_SYSTEM_NAME = "";
    /** Lua handle that receives the answer of the next permission request. */
    public int permissionCallback = 0;

    public static Context getContext() {
        return sContext;
    }

    /** The looper of the GL thread stand-in, where runOnGLThread work runs. */
    public static synchronized Looper getGLLooper() {
        if (sGLHandler == null) {
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            sGLHandler = new Handler(glThread.getLooper());
        }
        return sGLHandler.getLooper();
    }

    public void runOnGLThread(final Runnable runnable) {
        getGLLooper();
        // The engine queues this work on its GL view's render thread, so it runs between frames;
        // here it runs whenever the handler thread gets to it.
        sGLHandler.post(runnable);
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRealCreate(savedInstanceState);
    }

    protected void onRealCreate(Bundle savedInstanceState) {
        // The library name is fixed here, whereas the engine's activity reads it from the
        // manifest's android.app.lib_name meta-data.
        System.loadLibrary("cocos2dlua");
        sContext = this;
        Cocos2dxHelper.init(this);
        init();
    }

    public void init() {
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGLSurfaceView = new GLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        isNotch = cutout != null;
        notchHeihgt = cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the helper is resumed here, while the engine's activity also resumes its GL view.
        Cocos2dxHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the helper is paused here, while the engine's activity also pauses its GL view.
        Cocos2dxHelper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Answers the Lua handle of the request with the request code and whether all were granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback <= 0) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        final int handle = permissionCallback;
        permissionCallback = 0;
        final JSONObject answer = new JSONObject();
        try {
            answer.put("requestCode", requestCode);
            answer.put("granted", granted ? 1 : 0);
        } catch (Exception e) {
            Log.e(TAG, "permission answer", e);
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handle, answer.toString());
                Cocos2dxLuaJavaBridge.releaseLuaFunction(handle);
            }
        });
    }

    /** Face verification is the game's own: the engine has none. */
    public int StartFaceVerify(final String args, final String baseURL) {
        return 0;
    }

    /** Third-account hooks: the engine has no third account system of its own. */
    public void PreLoginThirdAccountSystem(int funcId) {
    }

    public void LoginWithThirdAccountSystem(int funcId) {
    }
}
