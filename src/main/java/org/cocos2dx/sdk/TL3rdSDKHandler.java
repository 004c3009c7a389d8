/*
 * Runs platform-SDK requests on the thread that owns this handler. Each message's what is an
 * ordinal of Type, and its obj is cast to the argument type of the matching method on the wrapped
 * TL3rdSDKManager, which is then called. TL3rdSDKManagerProxy posts these messages, so both
 * classes depend on the same enum order.
 */
package org.cocos2dx.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class TL3rdSDKHandler extends Handler{
  private TL3rdSDKManager _mgr = null;
  private Activity _activity = null;

  /**
   * Order matters: the proxy sends ordinal() and handleMessage maps it back with values(), so
   * inserting or reordering constants changes which call an already queued message triggers.
   */
  public enum Type {
    INIT,              	//初始化
    LOGIN,         		//登录
    LOGOUT,				//注销
    DESTROY,			//结束SDK
    EXIT,				//SDK退出
    SUBMIT_DATA,		//上传数据
    PAY,                //购买
    PAY_END,            //网游调用支付完毕
    SHOW_EXIT_DLG,      //渠道Exit对话框
    SWITCH_ACCOUNT,     //切换账号
    CALL_WITH_DATA,     //广义协议调用
    QUERY_REALNAME,
    OPEN_REALNAME,
    CLOSE_REALNAME
  }

  TL3rdSDKHandler(Activity activity, TL3rdSDKManager mgr){
    _mgr = mgr;
    _activity = activity;
  }

  @SuppressWarnings("unchecked")
  public void handleMessage(Message msg){
    try{
    // If what falls outside the enum range, this throws ArrayIndexOutOfBoundsException. If obj has
    // the wrong type, a cast throws ClassCastException. Both are caught below, so the message is
    // dropped after a stack trace.
    Type type = Type.values()[msg.what];
    switch(type){
      case INIT:
    	  _mgr.init(_activity);
        break;
      case LOGIN:
        _mgr.login();
        break;
      case LOGOUT:
        _mgr.logout();
        break;
      case DESTROY:
        _mgr.destroy();
        break;
      case EXIT:
    	_mgr.exit();
        break;
      case QUERY_REALNAME:
      {
          HashMap<String,String> obj = (HashMap<String, String>) msg.obj;
          _mgr.queryCertificationInfo(obj);
          break;
      }
      case OPEN_REALNAME:
      {
        HashMap<String,String> obj = (HashMap<String, String>) msg.obj;
        _mgr.openCertification(obj);
        break;
      }
      case SUBMIT_DATA: {
        HashMap<String,String> obj = (HashMap<String, String>) msg.obj;
        _mgr.submitData(obj);
        break;
      }
      case PAY: {
    	  HashMap<String,String> obj = (HashMap<String, String>) msg.obj;
        _mgr.pay(obj);                
        break;
      }
      case PAY_END:{
          // The proxy autoboxes its boolean argument here; a null obj would throw on unboxing and
          // be caught below.
          boolean obj = (Boolean)(msg.obj);
          _mgr.onEndBuy(obj);
          break;
      }
      case SHOW_EXIT_DLG: {
          _mgr.showExitDlg();
          break;
       }
      case SWITCH_ACCOUNT: {
          _mgr.switchAccount();
          break;
      }
      case CALL_WITH_DATA: {
          HashMap<String,String> obj = (HashMap<String, String>) msg.obj;
          _mgr.callWithData(obj);
          break;
      }
      default: break;
    }
    }catch(Exception e){
      e.printStackTrace();
    }
  }
}
