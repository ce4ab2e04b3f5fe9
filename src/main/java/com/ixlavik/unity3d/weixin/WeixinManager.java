/*
 * Bridges a Unity game to the WeChat SDK on Android. registerAPP reads the weixin_appkey meta-data
 * of the current Unity activity, stores a static manager holding an IWXAPI, and registers the app
 * when WeChat is installed and supports the API. Each send method wraps text, image, web page or
 * music content in a WXMediaMessage, puts it in a SendMessageToWX.Req with a time-stamped
 * transaction id and a target scene, and passes it to that shared api. registerAPP must run first,
 * because sendTextMessage reads manager.api directly.
 */
package com.ixlavik.unity3d.weixin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.unity3d.player.UnityPlayer;

public class WeixinManager {
	
	/**
	 * Shared instance used by every static method; replaced each time registerAPP runs.
	 */
	private static WeixinManager manager = null;
	private static final int THUMB_SIZE = 150;
	
	public String APP_ID;
	private IWXAPI api;
	private Context mContext;
	
	private WeixinManager(Context mContext,String APP_ID){
		this.mContext = mContext;
		this.APP_ID = APP_ID;
	}
	
	/**
	 * Always builds a fresh instance and overwrites manager, so a second registration drops the
	 * earlier context and api.
	 */
	private static WeixinManager getInstance(Context mContext,String APP_ID){
		manager = new WeixinManager(mContext,APP_ID);
		return manager;
	}
	
	public static boolean registerAPP(){
		String APP_ID = null;
		try {
			ApplicationInfo info =UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(
					UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);//获取应用信息
			if (info.metaData == null) return false; // no meta-data, so no weixin_appkey
			Log.d("WeixinManager", "weixin_appkey:"+info.metaData.get("weixin_appkey"));
			// Concatenating with "" turns a missing key into the string "null", so registration
			// continues with that id rather than returning false.
			APP_ID = info.metaData.get("weixin_appkey")+"";
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		
		manager = getInstance(UnityPlayer.currentActivity,APP_ID);
		manager.api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, APP_ID);
		boolean state = false;
		// The api stays stored even when this check fails, which is why the send methods repeat
		// the installed and supported checks.
		if(manager.api.isWXAppInstalled() && manager.api.isWXAppSupportAPI()){
			manager.api.registerApp(APP_ID);
			state = true;
		}
		return state;
		
	}
	public static IWXAPI getApi(){
		// Returns null until registerAPP has run once.
		return manager == null ? null : manager.api;
	}
	
	///send text
	public static void sendTextMessage(String text,int sendTp){
	
		WXTextObject textObj = new WXTextObject();
	
		// Null or empty text returns quietly without sending anything.
		if(text != null && !text.equals("")){
			textObj.text = text;
		}else{
			return;
		}
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		
		Req req = new Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// sendTp 0 selects the timeline scene; any other value, such as 1 or -1, sends to a chat
		// session.
		req.scene = sendTp==0?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		manager.api.sendReq(req);
	}
	
	/**
	 * 
	 * @param image need to send image information.
	 * @return  state of desc
	 */
	public static boolean sendImageMessage(byte[] image){
		
		// False means not registered or WeChat unavailable; true only means the request was handed
		// to the api, not that sharing succeeded.
		if(manager == null || manager.api == null || !manager.api.isWXAppInstalled()
				|| !manager.api.isWXAppSupportAPI())
			
			return false;
		Bitmap bmp = Byte2Bitmap(image);
		WXImageObject  imgObj = new WXImageObject (bmp);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		Req req = new Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// This overload always targets the timeline and sets no thumbnail.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		manager.api.sendReq(req);
		
		return true;
	}
	
	/** *  Share image -- Friends 
	 */
	public static boolean sendImageMessage(byte[] image,byte[] thumb){
		boolean state = false;
		if(manager != null && manager.api != null && manager.api.isWXAppInstalled()
				&& manager.api.isWXAppSupportAPI()){
			Bitmap bmp = Byte2Bitmap(image);
			WXImageObject imgObj = new WXImageObject (bmp);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			// Thumb bytes are attached as given, with no resizing here.
			msg.thumbData = thumb;
			
			Req req = new Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			// Always sends to a chat session, unlike the single-argument overload.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			manager.api.sendReq(req);
			state = true;
		}
		return state;
	}
	
	/**** share web page ****/
	public static boolean sendWebPageMessage(String title,String info,byte[] thumb,String url,int sendTP){
		// Starts true and is cleared only by the availability check, so the result reflects that
		// check, not delivery.
		boolean state = true;
		if(manager == null || manager.api == null || !manager.api.isWXAppInstalled()
				|| !manager.api.isWXAppSupportAPI()){
			state = false;
		}else{
			WXWebpageObject webpage = new WXWebpageObject();  
			webpage.webpageUrl = url;  
			WXMediaMessage msg = new WXMediaMessage(webpage);  
			msg.title = title;  
			msg.description = info;  
			msg.thumbData = thumb;
			  
			Req req = new Req();  
			req.transaction = buildTransaction("webpage");
			req.message = msg;  
			req.scene = sendTP==0?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession; 
			manager.api.sendReq(req);  
		}
		return state;
	}
	
	public static boolean sendMusicMessage(String title,String info,byte[] thumb,String musicUrl,String musicDataUrl,int sendTp){
		boolean state = true;
		if(manager == null || manager.api == null || !manager.api.isWXAppInstalled()
				|| !manager.api.isWXAppSupportAPI()){
			state = false;
		}else
		{
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = musicUrl; 
			music.musicDataUrl = musicDataUrl;
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = title;
			msg.description = info;
			msg.thumbData = thumb;
			
			Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("music");
			req.message = msg;
			// Same mapping as the other senders: 0 is timeline, anything else is session.
			req.scene = sendTp==0?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			
			manager.api.sendReq(req);
		}
		return state;
	}
	
	private static String buildTransaction(final String type) {  
		  // Appends the current milliseconds to the type, e.g. "music" at 1234 gives "music1234";
		  // a null type yields only the number.
		  return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	}
	
	private static Bitmap Byte2Bitmap(byte[] b){ 
		  // An empty array returns null without decoding, and BitmapFactory also returns null for
		  // bytes it cannot decode.
		  return (b.length == 0)? null: BitmapFactory.decodeByteArray(b, 0, b.length);
	}  
}
