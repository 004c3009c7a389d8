/*
 * Acts as the singleton front for the SDK. getInstance builds a proxy that reflectively
 * instantiates the class passed to RegisterClass. Operations become messages for a TL3rdSDKHandler
 * created in init, so they run on that handler's thread in the order sent. Queries and lifecycle
 * hooks call the manager directly on the caller's thread. RegisterClass must precede the first
 * getInstance, and init must precede any queued operation.
 */
package org.cocos2dx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class TL3rdSDKManagerProxy extends TL3rdSDKManager{
  private TL3rdSDKManager _mgr = null;
  private Handler _handler = null;
  private static TL3rdSDKManagerProxy instance = null;
  private static Class instanceClass = null;

  public static void RegisterClass(Class cls) {
    instanceClass = cls;
  }

  public static TL3rdSDKManagerProxy getInstance() {
    // A proxy whose manager could not be created is discarded, so a call made after RegisterClass
    // retries instantiation.
    if(instance != null && instance._mgr == null){
      instance = null;
    }
    if(instance == null){
      instance = new TL3rdSDKManagerProxy();
    }
    return instance;
  }

  TL3rdSDKManagerProxy(){
    try{
      // newInstance needs an accessible no-argument constructor. If instanceClass is null or
      // construction fails, the exception is printed and _mgr stays null.
      _mgr = (TL3rdSDKManager)instanceClass.newInstance();
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  public TL3rdSDKManager getMgr(){
    return _mgr;
  }

  /**
   * Before init, _handler is null and the request is dropped without any error.
   */
  private void sendMessage(TL3rdSDKHandler.Type tp, Object obj){
    if(_handler != null){
      Message msg = new Message();
      // TL3rdSDKHandler maps this ordinal back through Type.values(); for example, PAY is ordinal
      // 6.
      msg.what = tp.ordinal();
      msg.obj = obj;
      _handler.sendMessage(msg);
    }
  }

  @Override
  public void init(Activity mActivity) {
    // The handler binds to the calling thread's Looper, so init must run on a thread that has one,
    // and every later queued operation runs there. Calling init again replaces the handler, but
    // messages already queued on the old one still run.
    _handler = new TL3rdSDKHandler(mActivity, _mgr);
    sendMessage(TL3rdSDKHandler.Type.INIT,null);
  }

  @Override
  public void login(){
    sendMessage(TL3rdSDKHandler.Type.LOGIN,null);
  }

  @Override
  public void logout(){
    sendMessage(TL3rdSDKHandler.Type.LOGOUT,null);
  }

  @Override
  public void queryCertificationInfo(HashMap<String, String> params){
    sendMessage(TL3rdSDKHandler.Type.QUERY_REALNAME,params);
  }

  public void openCertification(HashMap<String, String> params){
    sendMessage(TL3rdSDKHandler.Type.OPEN_REALNAME,params);
  }

  @Override
  public void destroy(){
    sendMessage(TL3rdSDKHandler.Type.DESTROY,null);
  }

  @Override
  public void exit(){
    sendMessage(TL3rdSDKHandler.Type.EXIT,null);
  }

  @Override
  public void submitData(HashMap<String, String> params){
    sendMessage(TL3rdSDKHandler.Type.SUBMIT_DATA,params);
  }

  @Override
  public void pay(HashMap<String, String> params){
    sendMessage(TL3rdSDKHandler.Type.PAY,params);
  }

  public void onEndBuy(boolean confirm){
    // confirm is autoboxed to a Boolean, which the handler unboxes for PAY_END.
    sendMessage(TL3rdSDKHandler.Type.PAY_END,confirm);
  }

  public void showExitDlg(){
    sendMessage(TL3rdSDKHandler.Type.SHOW_EXIT_DLG,null);
  }

  public void switchAccount(){
    sendMessage(TL3rdSDKHandler.Type.SWITCH_ACCOUNT,null);
  }

  public void callWithData(HashMap<String, String> params){
    sendMessage(TL3rdSDKHandler.Type.CALL_WITH_DATA,params);
  }

  @Override
  public String getCurrChannel(){
    // Queries bypass the handler and return the manager's answer synchronously.
    return _mgr.getCurrChannel();
  }

  @Override
  public String getSDKVersion(){
    return _mgr.getSDKVersion();
  }

  public boolean isSupport(String strFunc){
      return _mgr.isSupport(strFunc);
  }

  public String getEmbedStrSDKType(){
    return _mgr.getEmbedStrSDKType();
  }

  public int getEmbedIntSDKType(){
     return _mgr.getEmbedIntSDKType();
  }


  public void onResume(){
    if(_mgr != null)
      _mgr.onResume();
  }

  public void onStop(){
    if(_mgr != null)
      _mgr.onStop();
  }

  public void onPause(){
    if(_mgr != null)
      _mgr.onPause();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data ){
    if(_mgr != null)
      _mgr.onActivityResult(requestCode,resultCode,data);
  }

  public void onCreate(Bundle savedInstanceState){
    if(_mgr != null)
      _mgr.onCreate(savedInstanceState);
  }

  public void onStart(){
    if(_mgr != null)
      _mgr.onStart();
  }

  public void onRestart(){
    if(_mgr != null)
      _mgr.onRestart();
  }

  public void onNewIntent(Intent intent){
    if(_mgr != null)
      _mgr.onNewIntent(intent);
  }

  public void onDestroy(){
    if(_mgr != null)
      _mgr.onDestroy();
  }

  public void onWindowFocusChanged(boolean hasFocus){
    if(_mgr != null)
      _mgr.onWindowFocusChanged(hasFocus);
  }

  public void onAppCreate(Application app){
    if(_mgr != null)
      _mgr.onAppCreate(app);
  }

  public void onAppTerminate(){
    if(_mgr != null)
      _mgr.onAppTerminate();
  }

  /**
   * This static entry point forwards only when a proxy already exists; otherwise the call is
   * ignored.
   */
  public static void OnEndBuy(boolean confirm){
    if(instance != null){
      instance.onEndBuy(confirm);
    }
  }
}
