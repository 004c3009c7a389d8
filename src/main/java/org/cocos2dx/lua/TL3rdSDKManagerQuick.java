/*
 * Connects a third-party login, payment and account SDK to the game. init stores the Activity,
 * registers one SDK listener per event and starts SDK init. The game-facing methods (login,
 * logout, pay, submitData, showExitDlg, queryCertificationInfo) post SDK calls onto the UI thread.
 * Results come back later through the listeners, which pass a TL3rdSDKManager status code plus a
 * message or JSON string to TL3rdSDKHelper. Three flags make init, listener setup and a successful
 * SDK init happen once each. Exceptions are mostly reported through
 * CrashReport.postCatchedException and not thrown on to the game.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.uqm.crashsight.crashreport.CrashReport;
import com.yxxiaomi.BaseCallBack;
import com.yxxiaomi.Extend;
import com.yxxiaomi.Payment;
import com.yxxiaomi.Platform;
import com.yxxiaomi.Sdk;
import com.yxxiaomi.User;
import com.yxxiaomi.entity.GameRoleInfo;
import com.yxxiaomi.entity.OrderInfo;
import com.yxxiaomi.entity.UserInfo;
import com.yxxiaomi.notifier.ExitNotifier;
import com.yxxiaomi.notifier.InitNotifier;
import com.yxxiaomi.notifier.LoginNotifier;
import com.yxxiaomi.notifier.LogoutNotifier;
import com.yxxiaomi.notifier.PayNotifier;
import com.yxxiaomi.notifier.SwitchAccountNotifier;

import java.util.HashMap;

import org.cocos2dx.sdk.TL3rdSDKHelper;
import org.cocos2dx.sdk.TL3rdSDKManager;
import org.cocos2dx.utils.PSNative;
import org.json.JSONObject;

/**
 * Implements the TL3rdSDKManager contract for this SDK; the game reaches it through the overridden
 * methods, and the SDK reaches it through the notifiers set in initSdkNotifier.
 */
public class TL3rdSDKManagerQuick extends TL3rdSDKManager {

    /**
     * Set only by init and then used by the SDK calls and UI-thread posts; it is null before init,
     * so login, logout, pay and similar calls made earlier throw before reaching their try blocks.
     */
    private Activity mActivity;
    /**
     * Guards init, so a second call is ignored even when it passes a different Activity, and the
     * first Activity stays in use.
     */
    private boolean mgrInited = false;
    /**
     * Set before the UI-thread block is posted, so if registration throws inside that block, a
     * later call will not try again.
     */
    private boolean sdkNotifierInited = false;
    /**
     * Becomes true only in the init listener's success callback; until then each initSdk call
     * repeats the SDK init.
     */
    private boolean sdkInited = false;

    /**
     * Receives a JSON string with UID, username and token. The switch-account listener uses it as
     * well, so the game sees a switch as a fresh login.
     */
    void onLoginSuccess(String userInfoStr) {
        TL3rdSDKHelper.CallLoginCallback(TL3rdSDKManager.THIRD_SDK_USER_LOGIN_SUCCESS, userInfoStr);
    }

    /**
     * Only the login listener's failure path calls this; a cancelled login sends nothing to the
     * game.
     */
    void onLoginFailed() {
        TL3rdSDKHelper.CallLoginCallback(TL3rdSDKManager.THIRD_SDK_USER_LOGIN_FAIL, "登录失败");
    }

    void onLogout() {
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_LOGOUT_SUCCESS, "登出成功");
    }

    /**
     * Each pay outcome maps to one status code with a fixed message. The SDK and game order IDs
     * are not forwarded. pay also uses onPayFailed when building the order throws.
     */
    void onPaySuccess() {
        TL3rdSDKHelper.CallPayCallback(TL3rdSDKManager.THIRD_SDK_PAY_SUCCESS, "支付成功");
    }

    void onPayFailed() {
        TL3rdSDKHelper.CallPayCallback(TL3rdSDKManager.THIRD_SDK_PAY_FAIL, "支付失败");
    }

    void onPayCancel() {
        TL3rdSDKHelper.CallPayCallback(TL3rdSDKManager.THIRD_SDK_PAY_CANCEL, "支付取消");
    }

    void onUserExit() {
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_EXIT_PAGE, "退出成功");
    }

    /**
     * Used for both success and failure of the verification query with the SDK's JSON unchanged,
     * so the game must read the outcome from the JSON itself.
     */
    void onQueryBack(String strRsp) {
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_ANTIADDICTION_QUERY, strRsp);
    }

    /**
     * Called only from CheckRegister, with a JSON object that holds just the UID.
     */
    void OnAccountRegister(String msg) {
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_REGISTER, msg);
    }

    /**
     * All log lines share one tag, so filtering on it shows this class's output alone.
     */
    public static void log_i(String msg) {
        Log.i("[QuickSDK]", msg);
    }

    public static void log_d(String msg) {
    }

    public static void log_e(String msg) {
        Log.e("[QuickSDK]", msg);
    }

    /**
     * Must run before any other instance method, because they all depend on mActivity. Later calls
     * are no-ops because of mgrInited.
     */
    @Override
    public void init(Activity activity) {
        if (mgrInited) {
            return;
        }
        // Set before the steps that can throw, so a failure further down still leaves init marked
        // done and a repeat call does nothing.
        mgrInited = true;
        log_i("init mgr");
        mActivity = activity;
        QuickSDKExtend.init(activity);
        initReyun();
        // Listeners are set before the SDK init call so the init result has a receiver. On the UI
        // thread, runOnUiThread runs the block at once and registration finishes first. From
        // another thread the block is only queued, and initSdk may run before it.
        initSdkNotifier();
        initSdk();
    }

    // 新玩家时通知游戏账号已注册
    public void CheckRegister(String UID) {
        // Runs from the login listener before the login JSON is built, so the register callback
        // reaches the game ahead of login success. Any reply other than "1", including null, means
        // not new.
        try {
            String newPlayer = Extend.getInstance().callFunction(mActivity, 208);// 返回 1 时为新玩家
            log_e("CheckRegister" + UID + " : " + newPlayer);
            if (TextUtils.equals(newPlayer, "1")) {
                log_i("用户注册!!!!");
                JSONObject jsonObject = new JSONObject();
                // If put fails, the register callback still fires, with the empty object "{}".
                try {
                    jsonObject.put("UID", UID);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                OnAccountRegister(jsonObject.toString());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    // Reyun
    public static void initReyun() {
        // Passes the device UDID to extension function 60001. Failures are only reported, so init
        // carries on to the listener setup.
        try {
            log_i("initReyun");
            QuickSDKExtend.callFunctionWithParams(60001, PSNative.GetDeviceUDID());
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static void setReyunCustomEvent(String eventName, HashMap<String, Object> extras) {
        try {
            log_i("setReyunCustomEvent");
            // extras must be non-null: a null map throws here, the catch reports it, and the event
            // is never passed to function 60002.
            log_d("setReyunCustomEvent, eventName:" + eventName + ", extras:" + extras.toString());
            QuickSDKExtend.callFunctionWithParams(60002, eventName, extras);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Registers six listeners inside one try on the UI thread. An exception while registering one
     * skips all those after it, and because sdkNotifierInited is already true, they are never
     * registered.
     */
    public void initSdkNotifier() {
        if (sdkNotifierInited) {
            return;
        }
        sdkNotifierInited = true;
        log_i("initSdkNotifier");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log_i("设置初始化通知");
                    // On failure, the listener calls initSdk again right away from inside the
                    // callback. sdkInited is still false, so SDK init is repeated after every
                    // failure until one succeeds.
                    Platform.getInstance().setInitNotifier(new InitNotifier() {
                        @Override
                        public void onSuccess() {
                            log_i("初始化成功");
                            sdkInited = true;
                        }

                        @Override
                        public void onFailed(String message, String trace) {
                            log_e("初始化失败, message:" + message + ", trace:" + trace);
                            initSdk();
                        }
                    });

                    log_i("设置登录通知");
                    Platform.getInstance().setLoginNotifier(new LoginNotifier() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // The new-player check comes first, so for a new account the game gets
                            // the register callback, then login success.
                            CheckRegister(userInfo.getUID());

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("UID", userInfo.getUID());
                                jsonObject.put("username", userInfo.getUserName());
                                jsonObject.put("token", userInfo.getToken());
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                            // If a put failed, the string lacks that field, but login success is
                            // still reported.
                            String userInfoStr = jsonObject.toString();
                            log_i("登录成功，获取到用户信息");
                            log_d("登录成功，获取到用户信息, userInfo:" + userInfoStr);
                            onLoginSuccess(userInfoStr);
                        }

                        @Override
                        public void onCancel() {
                            // Cancel is only logged, and the game gets no login callback for it.
                            log_i("登录取消");
                        }

                        @Override
                        public void onFailed(final String message, String trace) {
                            log_e("登录失败, message:" + message + ", trace:" + trace);
                            onLoginFailed();
                        }
                    });

                    log_i("设置注销通知");
                    Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
                        @Override
                        public void onSuccess() {
                            log_i("注销成功");
                            onLogout();
                        }

                        @Override
                        public void onFailed(String message, String trace) {
                            // A failed logout only logs, and the game's logged-in state is left
                            // alone.
                            log_e("注销失败，不做处理, message:" + message + ", trace:" + trace);
                        }
                    });
                    log_i("设置切换账号通知");
                    // Unlike login, this path skips CheckRegister, so an account reached by
                    // switching never raises the register callback.
                    Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("UID", userInfo.getUID());
                                jsonObject.put("username", userInfo.getUserName());
                                jsonObject.put("token", userInfo.getToken());
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                            String userInfoStr = jsonObject.toString();
                            log_i("切换账号成功，获取到用户信息");
                            log_d("切换账号成功，获取到用户信息, userInfoStr:" + userInfoStr);
                            onLoginSuccess(userInfoStr);
                        }

                        @Override
                        public void onCancel() {
                            log_i("切换账号取消");
                        }

                        @Override
                        public void onFailed(String message, String trace) {
                            // A failed switch is only logged and sends nothing to the game.
                            log_e("切换账号失败, message:" + message + ", trace:" + trace);
                        }
                    });

                    log_i("设置定额支付通知");
                    // Each of the three outcomes maps to one pay callback. The extra arguments are
                    // only logged, if at all.
                    Platform.getInstance().setPayNotifier(new PayNotifier() {
                        @Override
                        public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                            log_i("支付成功");
                            log_d("支付成功, cpOrderID:" + cpOrderID);
                            onPaySuccess();
                        }

                        @Override
                        public void onCancel(String cpOrderID) {
                            log_i("支付取消");
                            onPayCancel();
                        }

                        @Override
                        public void onFailed(String cpOrderID, String message, String trace) {
                            log_e("支付失败, message:" + message + ", trace:" + trace);
                            onPayFailed();
                        }
                    });

                    log_i("设置退出通知");
                    // Triggered by Sdk.exit from showExitDlg. Only success reaches the game, as
                    // the exit-page callback.
                    Platform.getInstance().setExitNotifier(new ExitNotifier() {
                        @Override
                        public void onSuccess() {
                            log_i("退出成功");
                            onUserExit();
                        }

                        @Override
                        public void onFailed(String message, String trace) {
                            log_e("退出失败, message:" + message + ", trace:" + trace);
                        }
                    });
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    /**
     * Called from init and again from the init listener's failure path. It does not return the
     * result, which arrives later through the InitNotifier.
     */
    public void initSdk() {
        if (sdkInited) {
            return;
        }
        log_i("initSdk");
        try {
            log_i("调用sdk初始化");
            Sdk.getInstance().init(mActivity, "QUICK_PRODUCT_CODE", "QUICK_PRODUCT_KEY");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Only opens the SDK login. The result comes back through the login listener as onLoginSuccess
     * or onLoginFailed, or as nothing on cancel.
     */
    @Override
    public void login() {
        log_i("login");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log_i("登录账号");
                    User.getInstance().login(mActivity);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    @Override
    public void switchAccount() {

    }

    /**
     * Success arrives through the logout listener as onLogout. Failure sends nothing.
     */
    @Override
    public void logout() {
        log_i("logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log_i("注销账号");
                    User.getInstance().logout(mActivity);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    @Override
    public void onEndBuy(boolean close) {

    }

    /**
     * data must be non-null, because toString runs before the post. The map is read later on the
     * UI thread, so it is sent with whatever entries it holds when the block runs.
     */
    @Override
    public void pay(HashMap<String, String> data) {
        log_i("pay");
        log_d("pay, data:" + data.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log_i("定额支付");

                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    gameRoleInfo.setServerID(data.get("serverID"));
                    gameRoleInfo.setServerName(data.get("serverName"));
                    gameRoleInfo.setGameRoleName(data.get("gameRoleName"));
                    gameRoleInfo.setGameRoleID(data.get("gameRoleID"));
                    gameRoleInfo.setGameBalance(data.get("gameBalance"));
                    gameRoleInfo.setVipLevel(data.get("vipLevel"));
                    gameRoleInfo.setGameUserLevel(data.get("gameUserLevel"));
                    gameRoleInfo.setPartyName(data.get("partyName"));

                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setGoodsID(data.get("goodsID"));
                    orderInfo.setGoodsName(data.get("goodsName"));
                    orderInfo.setCpOrderID(data.get("cpOrderID"));
                    // count, amount and price are parsed from strings. For example, "1", "6" and
                    // "6.0" give 1, 6.0 and 6.0. A missing key, or text such as "6.0" for count,
                    // throws into the catch, which reports pay failure to the game.
                    orderInfo.setCount(Integer.valueOf(data.get("count")));
                    orderInfo.setAmount(Double.valueOf(data.get("amount")));
                    orderInfo.setPrice(Double.valueOf(data.get("price")));
                    orderInfo.setGoodsDesc(data.get("goodsDesc"));
                    orderInfo.setExtrasParams(data.get("extrasParams"));
                    orderInfo.setCallbackUrl(data.get("callbackUrl"));

                    // The payment outcome arrives later through the PayNotifier, not from this
                    // call.
                    Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    // Only reached when building or starting the order throws. In that case the
                    // SDK never sends a notifier result, so this is the game's only reply.
                    onPayFailed();
                }
            }
        });
    }

    /**
     * Uses the same eight role fields as pay plus the profile fields below. A missing key passes
     * null to its setter.
     */
    @Override
    public void submitData(HashMap<String, String> data) {
        log_i("submitData");
        log_d("submitData, data:" + data.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log_i("上传角色信息");
                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    gameRoleInfo.setServerID(data.get("serverID"));
                    gameRoleInfo.setServerName(data.get("serverName"));
                    gameRoleInfo.setGameRoleName(data.get("gameRoleName"));
                    gameRoleInfo.setGameRoleID(data.get("gameRoleID"));
                    gameRoleInfo.setGameBalance(data.get("gameBalance"));
                    gameRoleInfo.setVipLevel(data.get("vipLevel"));
                    gameRoleInfo.setGameUserLevel(data.get("gameUserLevel"));
                    gameRoleInfo.setPartyName(data.get("partyName"));
                    // 角色创建时间
                    gameRoleInfo.setRoleCreateTime(data.get("roleCreateTime"));
                    // 工会id
                    gameRoleInfo.setPartyId(data.get("partyId"));
                    // 角色性别
                    gameRoleInfo.setGameRoleGender(data.get("gameRoleGender"));
                    // 角色战力
                    gameRoleInfo.setGameRolePower(data.get("gameRolePower"));
                    // 工会职位id
                    gameRoleInfo.setPartyRoleId(data.get("partyRoleId"));
                    // 工会职位
                    gameRoleInfo.setPartyRoleName(data.get("partyRoleName"));
                    // 角色职业id
                    gameRoleInfo.setProfessionId(data.get("professionId"));
                    // 角色职业
                    gameRoleInfo.setProfession(data.get("profession"));
                    // 好友关系
                    gameRoleInfo.setFriendlist(data.get("friendlist"));

                    String createRole = data.get("createRole");
                    // Only the exact string "Yes" marks a newly created role. Any other case,
                    // value or missing key is sent as false.
                    User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, "Yes".equals(createRole));
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    public void showFloat() {
    }

    public void hideFloat() {

    }

    public void destroyFloat() {

    }

    /**
     * Exit always goes through Sdk.exit, whose success reaches the game through the exit listener.
     * The game-side confirmation dialog is shown only when the channel has none of its own.
     */
    @Override
    public void showExitDlg() {
        log_i("showExitDlg");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log_i("退出");
                    // 需要判断渠道是否有关闭按钮,根据是否有判断调用接口
                    if (Platform.getInstance().isShowExitDialog()) {
                        log_i("渠道sdk有退出框");
                        // The channel's own dialog does the confirming, so exit is called straight
                        // away.
                        Sdk.getInstance().exit(mActivity);
                    } else {
                        log_i("游戏调用自身的退出对话框，点击确定后，调用quick的exit接口");
                        // Choosing cancel just closes the dialog, with no callback to the game.
                        new AlertDialog.Builder(mActivity)
                                .setTitle("退出")
                                .setMessage("是否退出游戏?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Sdk.getInstance().exit(mActivity);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    /**
     * data is only logged. When function 105 is unsupported, nothing is sent back, so the game
     * gets no reply at all.
     */
    @Override
    public void queryCertificationInfo(HashMap<String, String> data) {
        log_i("queryCertificationInfo");
        log_d("queryCertificationInfo, data:" + data.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log_i("判断渠道是否支持实名认证功能");
                    if (QuickSDKExtend.isFunctionSupported(105)) {
                        log_i("渠道支持实名认证功能");
                        QuickSDKExtend.callFunctionWithParamsCallBack(105, new BaseCallBack() {
                            @Override
                            public void onSuccess(Object... objects) {
                                // A null or empty result array is dropped, and the game again gets
                                // no reply. The first element is assumed to be a JSONObject.
                                if (objects != null && objects.length > 0) {
                                    JSONObject jsonObject = (JSONObject) objects[0];
                                    log_i("实名返回成功");
                                    log_d("实名返回成功, jsonObject:" + jsonObject.toString());
                                    onQueryBack(jsonObject.toString());
                                }
                            }

                            @Override
                            public void onFailed(Object... objects) {
                                // Failure uses the same query callback as success, carrying the
                                // SDK's JSON.
                                if (objects != null && objects.length > 0) {
                                    JSONObject jsonObject = (JSONObject) objects[0];
                                    log_e("实名返回失败: " + jsonObject.toString());
                                    onQueryBack(jsonObject.toString());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    @Override
    public void openCertification(HashMap<String, String> data) {

    }

    public String closeRealName() {
        return "";
    }

    @Override
    public String getCurrChannel() {
        // Returns the extension's channel type string unchanged.
        return QuickSDKExtend.getChannelType();
    }

    /**
     * Each lifecycle hook below passes one Activity event to the SDK, using the Activity stored by
     * init rather than its own arguments. Here, savedInstanceState is not passed on. Exceptions
     * are reported and swallowed, so an SDK error does not escape the Activity callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        log_i("onCreate");
        try {
            Sdk.getInstance().onCreate(mActivity);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onStart() {
        log_i("onStart");
        try {
            Sdk.getInstance().onStart(mActivity);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onRestart() {
        log_i("onRestart");
        try {
            Sdk.getInstance().onRestart(mActivity);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onPause() {
        log_i("onPause");
        try {
            Sdk.getInstance().onPause(mActivity);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onResume() {
        log_i("onResume");
        try {
            Sdk.getInstance().onResume(mActivity);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onStop() {
        log_i("onStop");
        try {
            Sdk.getInstance().onStop(mActivity);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onDestroy() {
        log_i("onDestroy");
        try {
            Sdk.getInstance().onDestroy(mActivity);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        log_i("onNewIntent");
        try {
            // This hook passes only the intent, without the Activity.
            Sdk.getInstance().onNewIntent(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log_i("onActivityResult");
        try {
            // The request code, result code and intent go to the SDK unchanged.
            Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
