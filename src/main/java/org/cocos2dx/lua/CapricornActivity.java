/*
 * Main game activity. It starts the engine, a third-party SDK manager, face verification, the
 * camera helper and an update-SDK query, and lays a black splash image over the game view. It also
 * exposes static helpers that Lua calls through pInstance. Splash removal is gated: hideSplash
 * returns early until the update query callback has set mIsLBReady. Lua callbacks arrive as
 * integer handles; each is called with a JSON string and then released. Lifecycle events go to the
 * SDK manager returned by getSDKManager, and local alarms post "PISCES_PUSH" broadcasts keyed by
 * notification ID.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.excelliance.lbsdk.IQueryUpdateCallback;
import com.excelliance.lbsdk.LebianSdk;
import com.weldabex.capricorn.R;
import com.weldabex.capricorn.qqapi.QQUtils;
import com.weldabex.faceverify.TxH5FaceVerifyUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.sdk.TL3rdSDKManager;
import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.json.JSONObject;
import org.weldabex.camera.CameraHelper;

public class CapricornActivity extends Cocos2dxActivity {
	private static final String TAG = "AppActivity";
	protected static final long SPLASH_DELAY_MILLIS = 2000;
	static int LB_QueryStatus = -1;
	static String QUDAO_TOUFANG_ID = "";

	public static String getToufangID(){
		return QUDAO_TOUFANG_ID;
	}

	public static CapricornActivity getInstance() {
        return pInstance;
    }
    /**
     * Returns the proxy once real creation has set mIsCreated, or when mIsNeedInitFirst is set.
     * Otherwise each call builds a new TL3rdSDKManager, which is what the call in onCreate gets
     * before onRealCreateImpl runs.
     */
    public static TL3rdSDKManager getSDKManager() {
    	if(pInstance != null && (pInstance.mIsCreated || pInstance.mIsNeedInitFirst)) {
    		return TL3rdSDKManagerProxy.getInstance();
    	} else {
    		return new TL3rdSDKManager();
    	}
    	
    }
    
    static CapricornActivity pInstance = null;
    public FrameLayout splashLayout = null;
    protected boolean mIsCreated = false;
    protected boolean mIsLBReady = false;
    protected boolean mIsNeedInitFirst = false;

    public void registerTL3rdSDKMgr() {
    	TL3rdSDKManagerProxy.RegisterClass(TL3rdSDKManager.class);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before the queryUpdate call made later in onRealCreate.
		LebianSdk.setPrivacyChecked(getApplication());
		super.onCreate(savedInstanceState);
		getSDKManager().onCreate(savedInstanceState);


	}

    @Override
    protected void onRealCreate(Bundle savedInstanceState) {
    	onRealCreateImpl(savedInstanceState);
		LebianSdk.queryUpdate(this, lb_callBack, null);
    } 
    
    /**
     * The mIsCreated guard makes repeat calls a no-op, so the engine, SDK registration and splash
     * are set up once. Because mIsCreated and pInstance are set before registerTL3rdSDKMgr and
     * getSDKManager().init, init goes to the proxy rather than to a new instance.
     */
    protected void onRealCreateImpl(Bundle savedInstanceState){
    	if(mIsCreated) {
    		return;
    	}
    	mIsCreated = true;
    	pInstance = this;
		CameraHelper.Init(this);
		super.onRealCreate(savedInstanceState);
		registerTL3rdSDKMgr();
    	getSDKManager().init(pInstance);
        // 创建启动欢迎界面
		if( mFrameLayout != null) {
			ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			splashLayout = new FrameLayout(this);
			splashLayout.setLayoutParams(flp);
			splashLayout.setBackgroundColor(Color.parseColor("#000000"));
			ImageView splashImage = new ImageView(this);
			splashImage.setImageResource(R.drawable.welcome);
			splashLayout.addView(splashImage);
			mFrameLayout.addView(splashLayout);
		}

		// After 2000 ms hideSplash is tried once; it removes the splash only if the update query
		// has already answered by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CapricornActivity.hideSplash();
			}
		}, SPLASH_DELAY_MILLIS);


		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	@Override
	public void init() {
    	super.init();
    	TxH5FaceVerifyUtils.getInstance().init(this);
	}



	/**
	 * Posts the verification onto the UI thread through pInstance and returns 1 as soon as it is
	 * queued. It returns 0 only if posting throws.
	 */
	@Override
	public int StartFaceVerify(final String args, final String baseURL)
	{
		try
		{
			pInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TxH5FaceVerifyUtils.getInstance().startVerify(args,baseURL);
				}
			});

			return 1;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return 0;

	}
	
	public static int LB_GetQueryStatus(){
		return LB_QueryStatus;
	}
	
	/**
	 * Any earlier pending Lua handle is released before the new one is stored, so only one
	 * callback waits for the query result. Nothing happens before pInstance is set.
	 */
	public static void LB_QueryQueryStatus(int luaHandle){
		if(pInstance !=null){

            if (pInstance.lb_LuaHandle > 0) {
                Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(pInstance.lb_LuaHandle);
            }
			pInstance.lb_LuaHandle = luaHandle;
        	LebianSdk.queryUpdate(pInstance, pInstance.lb_callBack, null);
        }
	}
	
	/**
	 * Sends versionCode, lastUpdateTime, packageName and versionName as one JSON string to the Lua
	 * handle, then releases the handle. A handle of 0 or less skips the reply.
	 */
	public static void LB_GetHostPackageInfo(int luaHandle){
		PackageInfo pi = LebianSdk.getHostPackageInfo(pInstance); 
		if (luaHandle > 0) {
			JSONObject responseJSON = new JSONObject();
            try {
                responseJSON.put("versionCode", pi.versionCode);
                responseJSON.put("lastUpdateTime", pi.lastUpdateTime);
                responseJSON.put("packageName", pi.packageName);
                responseJSON.put("versionName", pi.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Cocos2dxLuaJavaBridge.callLuaFunctionWithStringSafe(luaHandle, responseJSON.toString());
            Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(luaHandle);
        }
	}
	
	public static boolean LB_AfterUpdate(){
		return LebianSdk.afterUpdate();
	}
    
    public static String getLocalIpAddress(){
    	return hostIPAdress;
    }
////////////////////////////////////////////推送相关/////////////////////////////////////
	static Message xpush_Message;
	static String xpush_token = "";
	static String hostIPAdress = "0.0.0.0";
	
    /**
     * The checks run on the calling thread and the removal runs on the UI thread. There
     * splashLayout is checked again, because an earlier posted run may already have cleared it;
     * setting it to null makes later calls return early.
     */
    public static void hideSplash(){
    	if(pInstance != null && pInstance.splashLayout != null){
			if(!pInstance.mIsLBReady) {
				return;
			}
			pInstance.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				if(pInstance.splashLayout != null){
    					pInstance.splashLayout.setVisibility(View.GONE);
	    				pInstance.splashLayout = null;
    				}
    			}
    		});
    	}
    }
    
    /**
     * nNotifyID is the PendingIntent request code, and FLAG_UPDATE_CURRENT replaces the extras of
     * an alarm already set with the same ID. Example: delay 60000 with nLoopType 2 fires one
     * minute from now and then every minute, while nLoopType 0 or 1 fires once.
     */
    public static void notificationPush(int nNotifyID, String msg, int delayMilliSecond, int nLoopType) {
         Intent intent = new Intent("PISCES_PUSH");
         intent.putExtra("msg", msg);
         intent.putExtra("delayMilliSecond", delayMilliSecond);
         intent.putExtra("nLoopType", nLoopType);
         intent.putExtra("id", nNotifyID);
        
         PendingIntent sender = PendingIntent.getBroadcast(pInstance, nNotifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         long firstTime = System.currentTimeMillis() + delayMilliSecond;
         AlarmManager am = (AlarmManager) pInstance.getSystemService(Context.ALARM_SERVICE);
         if (nLoopType <= 1) {
             am.set(AlarmManager.RTC_WAKEUP, firstTime, sender);
         }
         else {
        	 //周期性
        	 am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, delayMilliSecond, sender);
         }
    }

    /**
     * FLAG_NO_CREATE only looks up an existing PendingIntent with request code 0 and cancels it.
     * Nothing is created when none exists.
     */
    public static void cancelNotificationPush() {
	    AlarmManager alarmManager = (AlarmManager) pInstance.getSystemService(Context.ALARM_SERVICE);
	    //pendingintent 只获取 不要新建！！
	    Intent intent = new Intent("PISCES_PUSH");
	    PendingIntent sender = PendingIntent.getBroadcast(pInstance, 0, intent, PendingIntent.FLAG_NO_CREATE);  
	    if (sender != null) {
             sender.cancel();  
         }
	}

	/**
	 * Looks up the alarm for this ID without creating one and removes it from AlarmManager. IDs
	 * with no pending alarm are ignored.
	 */
	public static void cancelPost(int nNotifyID) {
        Intent intent = new Intent("PISCES_PUSH");
        PendingIntent sender = PendingIntent.getBroadcast(pInstance, nNotifyID, intent, PendingIntent.FLAG_NO_CREATE);  
        if (sender != null) {
            AlarmManager alarmManager = (AlarmManager) pInstance.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
	}

    public static String getXPushToken(){
		return xpush_token;
	}

    public static void setXPushToken(String token){
		xpush_token = token;
	}

    public static void initRemote(){
		setXPushToken("");
    }


    /**
     * Lua handle waiting for the update query result; 0 means none is waiting.
     */
    int lb_LuaHandle = 0;
	final IQueryUpdateCallback lb_callBack = new IQueryUpdateCallback() {

        @Override
		public void onUpdateResult(final int result) {
			Log.d(TAG, "result=" + result);
			mIsLBReady = true;
			LB_QueryStatus = result;
			
			if(lb_LuaHandle > 0) {
				
				JSONObject responseJSON = new JSONObject();
                try {
                    responseJSON.put("result", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Cocos2dxLuaJavaBridge.callLuaFunctionWithStringSafe(lb_LuaHandle, responseJSON.toString());
                Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(lb_LuaHandle);
                lb_LuaHandle = 0;

            }
					

			
		}
	};
	////////////////////////////////////////////////////////////////////////////////////////
    //生命周期回调到三方平台
    @Override
    protected void onResume() {
        super.onResume();
        getSDKManager().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getSDKManager().onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSDKManager().onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();
        getSDKManager().onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// CameraHelper gets the result first, before the engine, the SDK manager and QQUtils.
    	CameraHelper.onActivityResult(requestCode, resultCode, data);
    	super.onActivityResult(requestCode, resultCode, data);
    	getSDKManager().onActivityResult(requestCode, resultCode, data);
    	QQUtils.GetInstance().onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onStart() {
        super.onStart();
        getSDKManager().onStart();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        getSDKManager().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        getSDKManager().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged( hasFocus);
        getSDKManager().onWindowFocusChanged(hasFocus);
    }

}
