/*
 * Requests the device's OAID, VAID and AAID through MdidSdkHelper and reports them to an
 * AppIdsUpdater. getDeviceIds moves the work onto the activity's UI thread. getDeviceIdsImpl then
 * calls InitSdk with this object as the IIdentifierListener. The return code decides the reply:
 * four failure codes send "unknown" IDs and the asynchronous code sends OnIdsUnavailable.
 * Otherwise the IDs reach the listener only when the SDK calls onSupport.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MDIDHelper implements IIdentifierListener
{
    /**
     * Every OnIdsAvalid call made by this class passes non-null strings, with "unknown" standing
     * in for any ID it could not get.
     */
    public interface AppIdsUpdater
    {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
        void OnIdsUnavailable(String reason);
    }

    private static final String TAG = "[pisces.MDIDHelper]";
    /**
     * May be null; every callback site checks it first, so a null listener just drops the results.
     */
    private AppIdsUpdater listener;

    public MDIDHelper(AppIdsUpdater onOAIDGetListener)
    {
        listener = onOAIDGetListener;
    }


    /**
     * A null context returns without any reply. A non-null context must be a Cocos2dxActivity, or
     * the cast throws ClassCastException on the caller's thread before anything is posted.
     */
    public void getDeviceIds(Context cxt)
    {
        if (cxt == null) {
            return;
        }

        Cocos2dxActivity act = (Cocos2dxActivity) cxt;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDeviceIdsImpl(act);
            }
        });
    }

    public void getDeviceIdsImpl(Context cxt) {
        // The timing covers only the InitSdk call and is logged in milliseconds together with the
        // raw return code.
        long timeStart = System.currentTimeMillis();
        int nres = CallFromReflect(cxt);
        long timeGap = System.currentTimeMillis() - timeStart;
        // The log text for this code says the result comes back later in the callback, possibly on
        // a worker thread, so the listener is told the IDs are not available yet.
        if(nres == 1008614) {
            Log.e(TAG,"获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            PSNative.buglyLog("e", "[MDIDHelper]", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            if (listener != null) {
                listener.OnIdsUnavailable("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线");
            }
        } else if(nres == 1008615) {
            Log.e(TAG,"反射调用出错");
            PSNative.buglyLog("e", "[MDIDHelper]", "反射调用出错");
            if (listener != null) {
                listener.OnIdsAvalid("unknown", "unknown", "unknown");
            }
        } else if(nres == 1008612) {
            Log.e(TAG,"不支持的设备");
            PSNative.buglyLog("e", "[MDIDHelper]", "不支持的设备");
            if (listener != null) {
                listener.OnIdsAvalid("unknown", "unknown", "unknown");
            }
        } else if(nres == 1008613) {
            Log.e(TAG,"加载配置文件出错");
            PSNative.buglyLog("e", "[MDIDHelper]", "加载配置文件出错");
            if (listener != null) {
                listener.OnIdsAvalid("unknown", "unknown", "unknown");
            }
        } else if(nres == 1008611) {
            Log.e(TAG,"不支持的设备厂商");
            PSNative.buglyLog("e", "[MDIDHelper]", "不支持的设备厂商");
            if (listener != null) {
                listener.OnIdsAvalid("unknown", "unknown", "unknown");
            }
        }
        Log.d(TAG,"consume time:" + timeGap+"ms");
        Log.d(TAG,"return value: " + nres);
    }

    private int CallFromReflect(Context cxt) {
        // Passing this as the listener is what lets the SDK deliver identifiers through onSupport.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        return 0;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier returns without notifying the listener, so the caller gets no reply on
        // this path.
        if(idSupplier == null)
            return;

        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        // Null and empty IDs are normalised separately. For example, OAID "" and VAID "abc" give
        // ("unknown", "abc", ...).
        if (oaid == null || oaid.equals("")) {
            oaid = "unknown";
        }
        if (vaid == null || vaid.equals("")) {
            vaid = "unknown";
        }
        if (aaid == null || aaid.equals("")) {
            aaid = "unknown";
        }

        if (listener != null) {
            // This may run on a non-UI thread, so the listener must not assume it is on the UI
            // thread.
            listener.OnIdsAvalid(oaid, vaid, aaid);
        }
    }
}
