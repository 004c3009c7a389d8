/*
 * Lazily created singleton that holds one IWXAPI handle and builds text, image and web-page share
 * requests for the WX app. Register creates the handle with the current WXConstants.APP_ID,
 * registers it, and registers it again when the refresh broadcast arrives. GetApi calls Register
 * on first use, so the Share methods work without an explicit Register call. Each Friend/TimeLine
 * wrapper picks the session or timeline scene and delegates to ShareText, ShareImage or ShareUrl.
 * These fill a WXMediaMessage, attach a thumbnail where there is an image, and send the request.
 */
package com.weldabex.capricorn.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WXUtils {		
	
	static WXUtils _instance = null;
	
	/**
	 * Null until Register runs; GetApi hands it out even if Register failed to set it.
	 */
	private IWXAPI api  = null;
	
	/**
	 * Edge in pixels of the square thumbnail that ShareUrl sends.
	 */
	final int THUMB_SIZE = 150;
	
	WXUtils()
	{
	}
	
	public static WXUtils GetInstance()
	{
		if(_instance==null)
		{
			_instance = new WXUtils();
		}
		
		return _instance;
	}	
	
	public void Register()
	{
		final Context Ctx = Cocos2dxActivity.getContext();
		api = WXAPIFactory.createWXAPI(Ctx, WXConstants.APP_ID, false);
		api.registerApp(WXConstants.APP_ID);
		
        // 将该app注册到微信
        Ctx.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads WXConstants.APP_ID when the broadcast arrives, not when Register ran.
				api.registerApp(WXConstants.APP_ID);
			}
		}, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
	}
	
	public IWXAPI GetApi()
	{
		try{
			// An exception from Register is only printed, so api may come back null, or set but
			// not registered if registerApp threw.
			if(api==null)
				Register();
		}catch(Exception e){
			e.printStackTrace();
		}
		return api;
	}
	
	public boolean IsAppInstalled()
	{
		IWXAPI api = GetApi();
		// False both when no handle could be made and when the app is not installed.
		return api != null && api.isWXAppInstalled();
	}
	
	public void SetAppID(String AppID)
	{
		// Register reads this shared field when it creates the handle, so setting it after the
		// first GetApi does not change the ID passed to createWXAPI there.
		WXConstants.APP_ID = AppID;
	}
	
	public void ShareUrlToFriend(String Url, String Title, String Desc, String ImageData)
	{
		ShareUrl(SendMessageToWX.Req.WXSceneSession, Url, Title, Desc,ImageData);
	}
	
	public void ShareUrlToTimeLine(String Url, String Title, String Desc, String ImageData)
	{
		ShareUrl(SendMessageToWX.Req.WXSceneTimeline, Url, Title, Desc,ImageData);
	}
	
	
	public void ShareImageToFriend(String ImageData)
	{
		ShareImage(SendMessageToWX.Req.WXSceneSession, ImageData);
	}
	
	public void ShareImageToTimeLine(String ImageData)
	{
		ShareImage(SendMessageToWX.Req.WXSceneTimeline, ImageData);
	}
	
	public void ShareTextToFriend(String Text)
	{
		ShareText(SendMessageToWX.Req.WXSceneSession, Text);
	}
	
	public void ShareTextToTimeLine(String Text)
	{
		ShareText(SendMessageToWX.Req.WXSceneTimeline, Text);
	}
	
	public void ShareText(int session, String Text)
	{
		try{
	
			//初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = Text;
			
			//用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = Text;
			
			//构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The tag joins kind, scene number and the millisecond clock; for example kind
			// "ShareText" with scene 1 gives "ShareText1" followed by the current millis.
			req.transaction = buildTransaction("ShareText"+session);
			req.message = msg;
			req.scene = session;
			
			//调用api接口发送数据到微信
			GetApi().sendReq(req);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void ShareImage(int session, String ImageData)
	{
		try{
			// Short strings are treated as file paths, otherwise as Base64 data
			Bitmap bmp = null;
			if(ImageData.length()<256)
			{
				bmp = readFileToBitmap(ImageData);
			}
			
			// A short string that does not read as an image file also falls back to Base64 here,
			// so both sources are tried for it.
			if(bmp==null) bmp = convertBase64ToBitmap(ImageData);
					
			WXImageObject imageObj =  new WXImageObject(bmp);			
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			
			// 设置缩略图
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 100 / bmp.getHeight(), 100, true);
			
			// The thumbnail above is 100 px high, and its width keeps the aspect ratio with
			// truncation, e.g. 800x600 gives 133x100. It is made before the source is recycled; a
			// source already 100 px high is the thumbnail itself and is not recycled here.
			if(thumbBmp != bmp) bmp.recycle();
			
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			
			//构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("ShareImage"+session);
			req.message = msg;
			req.scene = session;
	
			//调用api接口发送数据到微信
			GetApi().sendReq(req);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void ShareUrl(int session, String Url, String Title, String Desc, String ImageData)
	{
		try{
			
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = Url;
			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = Title;
			msg.description = Desc;
			
			Bitmap bmp = null;
			if(ImageData.length()<256)
			{
				bmp = readFileToBitmap(ImageData);
			}
			
			if(bmp==null) bmp = convertBase64ToBitmap(ImageData);
			
			// Unlike ShareImage, the thumbnail is forced to a THUMB_SIZE square, so an 800x600
			// image is stretched to 150x150.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			
			// createScaledBitmap can return the source itself when it is already 150x150, and
			// recycling it then would free the thumbnail.
			if(thumbBmp != bmp) bmp.recycle();
			
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("ShareUrl"+session);
			req.message = msg;
			req.scene = session;
			
			//调用api接口发送数据到微信
			GetApi().sendReq(req);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private String buildTransaction(final String type) {
		// A null type gives the millisecond clock alone as text.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	Bitmap convertBase64ToBitmap(String Base64Str)
	{
		Bitmap bitmap = null;
		try{

		    // Malformed input throws and is caught, and bytes that are not an image make
		    // decodeByteArray return null, so both cases return null.
		    byte[] bytes = Base64.decode(Base64Str, Base64.DEFAULT);

		    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

		}catch(Exception e){
			e.printStackTrace(); 
		}
		return bitmap;
	}
	
	
	Bitmap readFileToBitmap(String Path)
	{
		Bitmap bitmap = null;
		try{
			// If readFromFile returns null, buffer.length throws and is caught, so null comes
			// back, as it does for unreadable or non-image files.
			byte buffer[] = Util.readFromFile(Path, 0, -1);
			
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			
		}catch(Exception e){
			e.printStackTrace(); 
		}
		return bitmap;
	}
}
