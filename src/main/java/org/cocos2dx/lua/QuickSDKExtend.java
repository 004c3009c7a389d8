/*
 * Static wrappers around the channel SDK's Extend singleton for calls from the game. Each wrapper
 * catches any Exception, reports it to CrashReport and returns a fallback: an empty string, false,
 * or nothing. Wrappers that pass an activity use the one stored by init, so before init they pass
 * null.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.uqm.crashsight.crashreport.CrashReport;
import com.yxxiaomi.BaseCallBack;
import com.yxxiaomi.Extend;

public class QuickSDKExtend {

	/**
	 * Set by init and handed to the SDK by the device ID, event upload and function-call wrappers.
	 */
	private static Activity mActivity;

	public static void init(Activity activity) {
		mActivity = activity;
	}

	/*
	 * 获取渠道Type
	 */
	public static String getChannelType() {
		String channeltype = "";
		try {
			// String.valueOf turns whatever getChannelType returns into text; on an exception the
			// empty string is returned.
			channeltype = String.valueOf(Extend.getInstance().getChannelType());
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return channeltype;
	}

	/*
	 * 获取合作渠道Type
	 */
	public static String getParentChannelType() {
		String parentchanneltype = "";
		try {
			parentchanneltype = String.valueOf(Extend.getInstance()
					.getParentChannelType());
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return parentchanneltype;

	}

	/*
	 * 获取设备ID
	 */
	public static String getDeviceID() {
		String device = "";
		try {
			// Passes the activity stored by init; the result is returned as the SDK gives it, or
			// empty on an exception.
			device = Extend.getInstance().getDeviceID(mActivity);
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return device;
	}

	/*
	 * 上报埋点事件
	 */
	public static void uploadNode(String EventCode, String RoleInfo) {
		try {
			Extend.getInstance().uploadNode(mActivity, EventCode, RoleInfo);
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
	}
	
	/*
	 * 获取渠道扩展配置信息
	 */
	public static String getExtrasConfig(String paramName) {
		String extrasConfigInfo = "";
		try {
			extrasConfigInfo = Extend.getInstance().getExtrasConfig(paramName);
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return extrasConfigInfo;
	}

	/*
	 * 是否支持该Function
	 */
	public static boolean isFunctionSupported(final int nFuncCode) {
		try {
			// An exception yields false, so callers treat a failed check as unsupported.
			return Extend.getInstance().isFunctionSupported(nFuncCode);
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
			return false;
		}
	}

	/*
	 * 调用渠道功能
	 */
	public static void callFunction(final int nFuncCode) {
		try {
			Extend.getInstance().callFunction(mActivity, nFuncCode);
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
	}

	/*
	 * 调用插件
	 */
	public static void callPlugin(final int nFuncCode, Object... obj) {
		try {
			// The varargs obj are passed on as one array.
			Extend.getInstance().callPlugin(mActivity, nFuncCode, obj);
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
	}

	/*
	 * 带参数调用渠道功能
	 */
	public static void callFunctionWithParams(final int nFuncCode, Object... obj) {
		try {
			Extend.getInstance().callFunctionWithParams(mActivity, nFuncCode,
					obj);
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
	}

	/*
	 * 带参数和回调调用渠道功能
	 */
	public static void callFunctionWithParamsCallBack(final int nFuncCode,
			BaseCallBack baseCallBack, Object... obj) {
		try {
			// baseCallBack and obj are passed straight to the SDK; an exception is only reported,
			// and nothing is returned to the caller.
			Extend.getInstance().callFunctionWithParamsCallBack(mActivity,
					nFuncCode, baseCallBack, obj);
		} catch (Exception e) {

			CrashReport.postCatchedException(e);
		}
	}

}
