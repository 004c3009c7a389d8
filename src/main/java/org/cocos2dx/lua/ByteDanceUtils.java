/*
 * Wraps a security SDK manager for calls from Lua. Init reads a channel ID from the channel SDK,
 * builds the manager with it, and registers a token observer that caches each loaded token.
 * GetToken hands the token to a Lua callback either at once or later from the observer. All static
 * entry points share one lazily created instance, so _token, _callback and _mgr persist between
 * calls.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;
import com.volcengine.mobsecBiz.metasec.ml.MSConfig;
import com.volcengine.mobsecBiz.metasec.ml.MSManager;
import com.volcengine.mobsecBiz.metasec.ml.MSManagerUtils;
import com.yxxiaomi.Extend;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ByteDanceUtils {
    static String AppID = "YOUR_APP_ID";
    static String LicenseStr = "YOUR_LICENSE";
    static String TAG = "[ByteDanceUtils]";
    static String Channel = "default";

    static ByteDanceUtils _instance;
    /**
     * Creates the shared instance on first use; every static entry point goes through it.
     */
    static ByteDanceUtils GetInstance(){
        if(_instance == null){
            _instance = new ByteDanceUtils();
        }
        return _instance;
    }

    static Boolean Init(){
        CapricornActivity activity = CapricornActivity.getInstance();
        return GetInstance().init(activity.getApplicationContext());
    }

    static void Report(String data){
        GetInstance().report(data);
    }

    /**
     * Stores the Lua function handle and returns the cached token, which stays empty until the
     * observer fires. With a token already cached, the callback runs now; otherwise it runs from
     * onTokenLoaded.
     */
    static String GetToken(int nCallBack){
        String token = GetInstance()._token;
        GetInstance()._callback = nCallBack;
        if(!TextUtils.isEmpty(token)){
            GetInstance().doLuaCallbackWithToken(token);
        }

        return token;
    }
    /**
     * Null is stored as an empty string, so _token is never null.
     */
    static void SetToken(String data){
        if(data == null){
            data = "";
        }
        GetInstance()._token = data;
    }

    ByteDanceUtils(){

    }

    /**
     * Asks the channel SDK through function code 0. Returns an empty string when the activity is
     * missing, the result is empty, or the call throws.
     */
    public String GetQuickChannelID(){
        String channelID = "";
        try{
            CapricornActivity activity = CapricornActivity.getInstance();
            if(activity != null){
                String id = Extend.getInstance().callFunction(activity, 0);
                if(!TextUtils.isEmpty(id)){
                    channelID = id;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        Log.d(TAG, channelID);
        return channelID;
    }

    boolean init(Context context){
        initMetaSec(context);
        MSManagerUtils.initToken(AppID);
        return true;
    }

    int _callback = 0;
    MSManager _mgr = null;
    String _token = "";
    void initMetaSec(Context context) {
        // An empty channel ID falls back to "default".
        Channel = GetQuickChannelID();
        if(TextUtils.isEmpty(Channel)){
            Channel = "default";
        }

        MSConfig config = new MSConfig.Builder(AppID, LicenseStr, 99999 )
                .setChannel(Channel)
                .addDataObserver(new ITokenObserver() {
                    @Override
                    public void onTokenLoaded(String token) {
                        _token = token;
                        doLuaCallbackWithToken(token);
                        Log.i(TAG, "token:" + token);
                    }
                })
                .build();

        MSManagerUtils.init(context, config);
        _mgr = MSManagerUtils.get(AppID);
    }

    /**
     * Exceptions and Errors from the report call are printed and swallowed, so callers never see a
     * failure.
     */
    void report(String data){
        try {
            _mgr.report(data);
        }catch (Exception ex){
            ex.printStackTrace();
        }catch (Error ex){
            ex.printStackTrace();
        }
    }

    /**
     * For an empty token it asks the manager directly. A positive _callback is called once, then
     * released and reset to 0, so the same handle is never called twice.
     */
    void doLuaCallbackWithToken(String token){
        try {
        if(TextUtils.isEmpty(token)){
            token = _mgr.getToken();
        }
        if(_callback > 0){
            Cocos2dxLuaJavaBridge.callLuaFunctionWithStringSafe(_callback, token);
            Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(_callback);
            _callback = 0;
        }
        }catch (Exception ex){
            ex.printStackTrace();
        }catch (Error ex){
            ex.printStackTrace();
        }
    }
}
