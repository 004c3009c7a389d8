/*
 * Defines the base platform-SDK adapter: the status codes results are reported with, plus no-op or
 * fixed-value defaults for the SDK operations and the Activity and Application lifecycle hooks. A
 * concrete subclass overrides the calls it supports. TL3rdSDKManagerProxy creates that subclass by
 * reflection and forwards to it, queuing most operations through TL3rdSDKHandler. Codes are
 * grouped by thousands: 1xxx for user and account events, 2xxx for payment, 3xxx for custom events
 * and 4xxx for exit.
 */
package org.cocos2dx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TL3rdSDKManager {
  //登录状态
  public static int THIRD_SDK_USER_INIT_SUCCESS = 1001;
  public static int THIRD_SDK_USER_INIT_FAIL = 1002;
  public static int THIRD_SDK_USER_LOGIN_SUCCESS = 1101;
  public static int THIRD_SDK_USER_LOGIN_FAIL = 1102;
  public static int THIRD_SDK_USER_ACCOUNTSWITCH_SUCCESS = 1201;
  public static int THIRD_SDK_USER_ACCOUNTSWITCH_FAIL = 1202;
  public static int THIRD_SDK_USER_PAUSE_PAGE = 1301;
  public static int THIRD_SDK_USER_RESUME_PAGE = 1302;

  public static int THIRD_SDK_USER_LOGIN_CANCEL = 1401;
  public static int THIRD_SDK_USER_ANTIADDICTION_QUERY = 1402;
  public static int THIRD_SDK_USER_REALNAME_REGISTER = 1403;
  public static int THIRD_SDK_USER_LOGOUT_SUCCESS = 1404;
  public static int THIRD_SDK_USER_EXIT_PAGE = 1405;


  public static int THIRD_SDK_USER_PLATFORM_ENTER = 1406;
  public static int THIRD_SDK_USER_SUBMIT_SUCCESS = 1407;

  public static int THIRD_SDK_USER_REGISTER = 1408;
  public static int THIRD_SDK_USER_CLICK_QA = 1409;

  //QQ分享
  public static int THIRD_SDK_USER_SHARE_QQ_SUCESS = 1500;
  public static int THIRD_SDK_USER_SHARE_QQ_FAILED = 1501;
  public static int THIRD_SDK_USER_SHARE_QQ_CANCEL = 1502;

    //微信分享
    public static int THIRD_SDK_USER_SHARE_WX_SUCESS = 1510;
    public static int THIRD_SDK_USER_SHARE_WX_FAILED = 1511;
    public static int THIRD_SDK_USER_SHARE_WX_CANCEL = 1512;
  //pay状态
  public static int THIRD_SDK_PAY_SUCCESS = 2001;
  public static int THIRD_SDK_PAY_FAIL = 2002;
  public static int THIRD_SDK_PAY_WAIT_CHECK = 2003;
  public static int THIRD_SDK_PAY_CANCEL = 2004;
  //补单状态
  public static int THIRD_SDK_ORDER_LOSS_CHECK = 2005;
  //自定义事件
  public static int THIRD_SDK_CUSTOM_EVENT = 3001;
    //退出事件
    public static int THIRD_SDK_CUSTOM_EXIT = 4001;

    public static int THIRD_SDK_SUBMIT_EXIT = 4002;

  /**
   * Because this is static, a subclass can only hide it; calls written as TL3rdSDKManager.Log
   * always reach this empty body.
   */
  public static void Log(String method, String params){

  }
  //初始化SDK
  public void init(Activity mActivity){

  }
  //登录接口
  public void login(){

  }
  //注销接口，注销account
  public void logout(){

  }

  //查询实名认证信息
  public void queryCertificationInfo(HashMap<String, String> params){

  }

  //打开实名认证
  public void openCertification(HashMap<String, String> params){

  }
  //结束SDK
  //平台接口，用于一些平台的释放资源操作，如联运用户中心关闭浮点精灵
  //如果是不需要特殊处理的，可不实现
  public void destroy(){

  }
  //如果是不需要特殊处理的，可不实现
  public void exit(){

  }
  //所有支持的函数可以通过这个接口判断
  public boolean isSupport(String method){
    // By default every method name is reported as unsupported; subclasses answer per name.
    return false;
  }
  //关于服务器的一些数据上传
  public void submitData(HashMap<String, String> params){

  }
  //充值接口，开始充值，把充值信息传给客户端
  public void pay(HashMap<String, String> params){

  }
  //充值结束后通过这个接口告诉已经结束了
  //如果不需要这样的需求，不需要实现
  public void onEndBuy(boolean confirm){

  }
  //取得当前渠道号
  public String getCurrChannel(){
    // This is the channel id returned when no subclass overrides the method.
    return "0";
  }
  //获取SDK版本号
  public String getSDKVersion(){
    // An empty string means no version is reported.
    return "";
  }
  //弹出退出对话框的接口
  public void showExitDlg(){

  }
  //支持切换账号
  public void switchAccount(){

  }
  //广义协议调用
  public void callWithData(HashMap<String, String> params){

  }
  //proxy转换到物理代理用的接口
  public String getEmbedStrSDKType(){
    return "";
  }

  /**
   * Copies each map entry into a new JSONObject with put. If put throws (for example on a null key
   * or a non-finite Double) or dict is null, the exception is printed and the object built so far
   * is returned. Callers can therefore get a partial or empty object instead of an error.
   */
  public JSONObject genJson(Map<String,Object> dict){
    JSONObject object = new JSONObject();
    try{
      for(Map.Entry<String, Object> it : dict.entrySet()){
        object.put(it.getKey(), it.getValue());
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return object;
  }

  public int getEmbedIntSDKType(){
    // This is the numeric counterpart of getEmbedStrSDKType, with 0 as its default.
    return 0;
  }
  /*
   * 以下是各种生命周期
   */
  public void onResume(){

  }
  public void onStop(){

  }
  public void onPause(){

  }
  public void onActivityResult(int requestCode, int resultCode, Intent data ){

  }
  public void onCreate(Bundle savedInstanceState){

  }
  public void onStart(){

  }
  public void onRestart(){

  }
  public void onNewIntent(Intent intent){

  }
  public void onDestroy(){

  }
  public void onWindowFocusChanged(boolean hasFocus){

  }
  /**
   * These are Application-level hooks; the proxy forwards them only when a manager instance
   * exists.
   */
  public void onAppCreate(Application app){

  }
  public void onAppTerminate(){
  }
}
