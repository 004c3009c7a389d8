/*
 * Receives results that the WX app sends back through the Open SDK and forwards them to the game
 * through TL3rdSDKHelper.CallUserCallback. onCreate builds the IWXAPI handle and passes the
 * launching intent to handleIntent, which calls back onReq or onResp. onNewIntent does the same
 * for later intents. onResp packs the type-specific fields of the response into a JSON string,
 * picks a callback code from errCode, and then finishes the activity; onReq finishes without
 * reporting anything.
 */
package com.weldabex.capricorn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.sdk.TL3rdSDKHelper;
import org.cocos2dx.sdk.TL3rdSDKManager;
import org.json.JSONObject;


public class WXEntryActivityImpl extends Activity implements IWXAPIEventHandler {
	
	private static String TAG = "MicroMsg.WXEntryActivity";
		
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The false argument turns off signature checking; the handle is kept because onNewIntent
		// reuses it, so it relies on onCreate having run first.
		api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID, false);
		try {
			Intent intent = getIntent();
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent rather than the one that first
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}
	
	/**
	 * Copies every map entry into a new JSONObject, and a null value leaves its key out; if put
	 * throws partway, the object holds only the entries put before it.
	 */
	JSONObject genJson(Map<String, Object> dict) {
		JSONObject jo = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : dict.entrySet()) {
				jo.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public void onResp(BaseResp resp) {
		// Stays "Success" if building the JSON throws; otherwise it becomes the JSON text, which
		// is "{}" for a response type none of the checks below match.
		String m = "Success";
		try {
			Map<String,Object> dict = new HashMap<String, Object>();
			// Each check tests getType against a different constant, and the cast in each block
			// relies on that match.
			if(resp.getType()==ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE){
				SubscribeMessage.Resp resp1 = (SubscribeMessage.Resp) resp;
				dict.put("openId",resp1.openId);
				dict.put("templateID",resp1.templateID);
				dict.put("scene",resp1.scene);
				dict.put("action",resp1.action);
				dict.put("reserved",resp1.reserved);
			}
			if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				WXLaunchMiniProgram.Resp resp1 = (WXLaunchMiniProgram.Resp) resp;
				dict.put("openId",resp1.openId);
				dict.put("extMsg",resp1.extMsg);
				dict.put("errStr",resp1.errStr);
			}
			if(resp.getType()==ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW){
				WXOpenBusinessView.Resp resp1 = (WXOpenBusinessView.Resp) resp;
				dict.put("openId",resp1.openId);
				dict.put("extMsg",resp1.extMsg);
				dict.put("errStr",resp1.errStr);
				dict.put("businessType",resp1.businessType);
			}
			if(resp.getType()==ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW){
				WXOpenBusinessWebview.Resp resp1 = (WXOpenBusinessWebview.Resp) resp;
				dict.put("openId",resp1.openId);
				dict.put("businessType",resp1.businessType);
				dict.put("resultInfo",resp1.resultInfo);
				dict.put("errCode",resp1.errCode);
			}
			m  = genJson(dict).toString();
		}catch (Exception e){

		}

		// Only ERR_OK passes the JSON text m on; the other cases send fixed text, and any code not
		// listed here reports FAILED with "UnKnown".
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_SHARE_WX_SUCESS, m);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_SHARE_WX_CANCEL, "User Cancel");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_SHARE_WX_FAILED, "Auth Denied");
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_SHARE_WX_FAILED, "UnSupport");
			break;
		default:
			TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_SHARE_WX_FAILED, "UnKnown");
			break;
		}
		finish();
	}
}
