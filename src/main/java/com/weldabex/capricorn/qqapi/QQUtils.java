/*
 * Shares links and images through the Tencent SDK from a Cocos2d-x game through one lazily created
 * instance. Share calls go through GetApi, which builds the Tencent object on first use from
 * QQConstants.APP_ID, so SetAppID must run before that first use to take effect. Each call takes
 * the current Activity from Cocos2dxActivity.getContext(). One shared ShareListener reports every
 * outcome as a toast, and the activity must forward onActivityResult so the SDK can deliver
 * results to that listener.
 */
package com.weldabex.capricorn.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QQUtils
{
    final int THUMB_SIZE = 150;
    /**
     * These select the share target and feed the cflag value of the request.
     */
    final int TO_FRIEND = 1000;
    final int TO_ZONE = 1001;

    private Tencent api = null;
    ShareListener listener;

    QQUtils()
    {
        listener = new ShareListener();
    }
    static QQUtils  _instance;
    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static QQUtils GetInstance()
    {
        if(_instance==null)
        {
            _instance = new QQUtils();
        }
        return _instance;
    }

    /**
     * Marks permission as granted before creating the SDK object and replaces any existing api;
     * the app id is read at this moment.
     */
    public void Register()
    {
        Tencent.setIsPermissionGranted(true);
        Context context = Cocos2dxActivity.getContext();
        api = Tencent.createInstance(QQConstants.APP_ID, context);
    }

    /**
     * Exceptions from Register are printed and swallowed, so this can return null; IsAppInstalled
     * checks for that, while the share methods rely on their own catch blocks.
     */
    public Tencent GetApi()
    {
        try
        {
            if( api == null)
            {
                Register();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return api;
    }

    public boolean IsAppInstalled()
    {
        // This cast requires the Cocos2d-x context to be an Activity, and nothing in this method
        // catches a failure.
        Activity context = (Activity)Cocos2dxActivity.getContext();
        Tencent api = GetApi();
        boolean isQQInstalled = api != null && api.isQQInstalled(context);
        return isQQInstalled;
    }

    /**
     * Changes only the static id; an api already created keeps the old id until Register runs
     * again.
     */
    public void SetAppID(String AppID)
    {
        QQConstants.APP_ID = AppID;
    }

    public void ShareUrlToFriend(String Url,String Title,String Desc,String ImageData)
    {
        ShareUrl(TO_FRIEND,Url,Title,Desc,ImageData);
    }

    public void ShareUrlToTimeLine(String Url,String Title,String Desc,String ImageData)
    {
        ShareUrl(TO_ZONE,Url,Title,Desc,ImageData);
    }

    public void ShareImageToFriend(String ImageData)
    {
        ShareImage(TO_FRIEND,ImageData);
    }

    public void ShareImageToTimeLine(String ImageData)
    {
        ShareImage(TO_ZONE,ImageData);
    }

    public void ShareTextToFriend(String Text)
    {
        ShareText(TO_FRIEND,Text);
    }

    public void ShareTextToTimeLine(String Text)
    {
        ShareText(TO_ZONE,Text);
    }


    /**
     * Ignores both arguments and only shows a toast saying the feature is not supported yet.
     */
    public void ShareText(int session,String Text)
    {

        try
        {
            Activity context = (Activity)Cocos2dxActivity.getContext();
            Toast.makeText(context, "暂不支持此功能", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void ShareImage(final int session,final String ImageData)
    {


        try
        {
            Activity context = (Activity)Cocos2dxActivity.getContext();
            // The request is built and sent on the UI thread. The inner try is needed because the
            // outer one only covers posting the runnable.
            context.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Activity context = (Activity)Cocos2dxActivity.getContext();

                        final Bundle params = new Bundle();
                        String appname = getAppName(context);
                        appname = TextUtils.isEmpty(appname) ? "" : appname;

                        params.putInt("req_type", 5);
                        params.putString("imageLocalUrl", ImageData);
                        params.putString("appName", appname);

                        params.putString("title", "分享");
                        // cflag is 1 for TO_ZONE and 0 otherwise, whereas ShareUrl sets it only
                        // for TO_ZONE.
                        if(session == TO_ZONE)
                        {
                            params.putInt("cflag", 1);
                        }
                        else
                        {
                            params.putInt("cflag", 0);
                        }

                        GetApi().shareToQQ(context, params, listener);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void ShareUrl(int session,String Url,String Title,String Desc,String ImageData)
    {
        // Unlike ShareImage, this builds and sends the request on the calling thread.
        try
        {
            Activity context = (Activity)Cocos2dxActivity.getContext();


            final Bundle params = new Bundle();
            String appname = getAppName(context);
            appname = TextUtils.isEmpty(appname) ? "" : appname;

            params.putInt("req_type", 1);
            params.putString("title", Title);
            params.putString("summary", Desc);
            params.putString("targetUrl", Url);
            params.putString("imageLocalUrl", ImageData);

            params.putString("appName", appname);
            // For friend shares cflag is left out of the bundle rather than set to 0.
            if(session == TO_ZONE)
            {
                params.putInt("cflag", 1);
            }
            GetApi().shareToQQ(context, params, listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用程序 的名字。
     */
    public static String getAppName(Context pContext) {
        // A null context or any exception yields an empty string instead of the label.
        if (pContext == null) {
            return "";
        }
        try {
            return String.valueOf(pContext.getPackageManager()
                    .getApplicationLabel(pContext.getApplicationInfo()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shared by every share call and by onActivityResult. Each callback shows a toast on the
     * current activity, onError also logs the error, and onWarning does nothing.
     */
    private class ShareListener implements IUiListener
    {
        @Override
        public void onCancel()
        {
            Activity context = (Activity)Cocos2dxActivity.getContext();
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response)
        {
            Activity context = (Activity)Cocos2dxActivity.getContext();
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error)
        {
            Activity context = (Activity)Cocos2dxActivity.getContext();
            Log.e("QQUtils",error.toString());
            Toast.makeText(context, "分享出错", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWarning(int code) {
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are forwarded only once an api exists; before the first Register they are not
        // passed to the SDK.
        if (api != null)
        {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

}
