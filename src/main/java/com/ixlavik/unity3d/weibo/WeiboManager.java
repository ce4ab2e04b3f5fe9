/*
 * Connects Unity to the Sina Weibo SDK for sharing and SSO login. InitWeibo() reads weibo_appkey
 * from the manifest meta-data, builds one static WeiboManager around UnityPlayer.currentActivity
 * and creates its share API. The later static entry points (the Bundle overload of InitWeibo,
 * PostTextWeibo, PostImageWeibo, getWeiboShareAPI) all go through that static instance, so
 * InitWeibo() must run first. Posting checks that the Weibo client is installed and supports the
 * API, registers the app, and then chooses a multi-object or a single-object request based on the
 * client's API level. login() and onActivityResult() handle authorisation through an SsoHandler
 * that is created lazily.
 */
package com.ixlavik.unity3d.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

public class WeiboManager {
	/**
	 * Holds the instance that the static entry points use. It is replaced on every getInstance
	 * call.
	 */
	private static WeiboManager sWeiboManager;
	
	  /** 微博微博分享接口实例 */
	  private IWeiboShareAPI  mWeiboShareAPI ;

	  private AuthLoginListener mLoginListener;
	  
	  private WeiboAuth mWeiboAuth = null;
	  private WeiboAuth.AuthInfo mAuthInfo;
	  /**
	   * Created on the first login() and reused afterwards. onActivityResult needs it to finish
	   * authorisation.
	   */
	  private SsoHandler mSsoHandler;    
	  public final static String SCOPE = 
	            "email,direct_messages_read,direct_messages_write,"
	            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	            + "follow_app_official_microblog," + "invitation_write";
	  
	  
	  private Context mContext = null;	  
	  private String appKey = null;
	  private String redirectUrl = null;
	  private String scope = null;
	  
	  public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}

	  
	public void setSavedInstanceState(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
	}


	  private Bundle savedInstanceState;
	  
	 /**
	  * Builds the legacy WeiboAuth and the AuthInfo used by SSO from the same key, redirect URL
	  * and scope. mWeiboShareAPI stays null until an InitWeibo overload fills it.
	  */
	 private WeiboManager(Context context, String appKey, String redirectUrl, String scope) {
		this.mContext = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
		
		mWeiboAuth = new WeiboAuth(context, appKey, redirectUrl, scope);
		mLoginListener = new AuthLoginListener(context);
		mAuthInfo = new WeiboAuth.AuthInfo(context, appKey, redirectUrl,scope);
		
	}

	/**
	 * This is not a cached singleton: each call builds a new manager and overwrites the static
	 * field, dropping any SsoHandler or share API the previous one held.
	 */
	public static WeiboManager getInstance(Context context, String appKey, String redirectUrl, String scope) {
		sWeiboManager = new WeiboManager(context, appKey, redirectUrl, scope);
		return sWeiboManager;
	}
	  
	 
	  
	  public static boolean InitWeibo(){ 
		  
		      
		  String appkey;     
		  try {  
	           ApplicationInfo appInfo = UnityPlayer.currentActivity.getPackageManager()  
	                              .getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),  
	                                     PackageManager.GET_META_DATA);  
	           if (appInfo.metaData == null) return false; // no meta-data, so no weibo_appkey
	           Log.d("finn", "weibo_appkey:"+(String) appInfo.metaData.get("weibo_appkey"));
	           appkey = ""+ (String) appInfo.metaData.get("weibo_appkey"); 
	           
	       } catch (PackageManager.NameNotFoundException e) {  
	            return false;
	       } 
		  
		 sWeiboManager = WeiboManager.getInstance(UnityPlayer.currentActivity, appkey, "", SCOPE);
		 sWeiboManager.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(sWeiboManager.mContext, sWeiboManager.appKey);
		// The manager stays in place even when this returns false, so later calls that check
		// installation simply report false.
		return sWeiboManager.mWeiboShareAPI.isWeiboAppInstalled();
	}

	/**
	 * Requires an earlier InitWeibo() call, because it reads mContext and appKey from the static
	 * instance. It replaces the share API that call created.
	 */
	public static void InitWeibo(Bundle savedInstanceState, IWeiboHandler.Response resp){ 
			 
			 sWeiboManager.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(sWeiboManager.mContext, sWeiboManager.appKey);
			 boolean  installed = sWeiboManager.mWeiboShareAPI.isWeiboAppInstalled();
	// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了）， 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
	// 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
	
		 int supportApiLevel = sWeiboManager.mWeiboShareAPI.getWeiboAppSupportAPI();
		 LogUtil.d("finn", "supportApiLevel:" + supportApiLevel);
		// 从下载页取消下载时的回调函数
		if (!installed) {
		    sWeiboManager.mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
		        @Override
		        public void onCancel() {
		            Toast.makeText(sWeiboManager.mContext, "取消下载",
		                    Toast.LENGTH_SHORT).show();
		        }
		    });
		}
		  
	        // A non-null bundle means the Activity was recreated, so the response that the Weibo
	        // client left in the launching Intent is handled here. mContext is cast to Activity
	        // for this.
	        if (savedInstanceState != null) {
	        	sWeiboManager.mWeiboShareAPI.handleWeiboResponse(((Activity) sWeiboManager.mContext).getIntent(), resp);
	        }	  
	}
	
	
	/**
	 * When the manager exists but has no share API yet, a new one is created and returned without
	 * being stored, so repeated calls return different objects.
	 */
	public static IWeiboShareAPI getWeiboShareAPI()
	{
		if (sWeiboManager!=null)
		{
			if (sWeiboManager.mWeiboShareAPI == null)
				return WeiboShareSDK.createWeiboAPI(sWeiboManager.mContext, sWeiboManager.appKey);
			else
				return sWeiboManager.mWeiboShareAPI;
		}else
		{
			return null;
		}
	}
	
	 public void handleWeiboResponse(Intent intent, IWeiboHandler.Response resp) 
	 {
		 mWeiboShareAPI.handleWeiboResponse(intent, resp);
	 }
	 
	 public static boolean PostTextWeibo(String msgText)
	 {
		 return sWeiboManager.PostWeiboText(msgText); 
	 }
	 /**
	  * A true result only means the request was handed to the Weibo client, not that the user
	  * completed the share.
	  */
	 private boolean PostWeiboText(String msgText)
	 {
		 boolean posted = false;
		 if (sWeiboManager.mWeiboShareAPI.isWeiboAppInstalled()) {
	            if (sWeiboManager.mWeiboShareAPI.isWeiboAppSupportAPI()) {
	            	// registerApp is called before every send, so the client knows this app's key
	            	// before it receives the request.
	            	mWeiboShareAPI.registerApp();	   
	            	sWeiboManager.sendMessage(msgText);      
	            	posted =true;
	            }
	     }
		return posted;
		 
		 
	 }
	 private boolean PostImageWeibo(String msgText,Bitmap imgBitmap)
	 {
		 boolean posted = false;
		 if (sWeiboManager.mWeiboShareAPI.isWeiboAppInstalled()) {
	            if (sWeiboManager.mWeiboShareAPI.isWeiboAppSupportAPI()) {
	            	mWeiboShareAPI.registerApp();	   
	            	sendMessage(msgText,imgBitmap);      
	            	posted =true;
	            }
	     }
		return posted;
		 
		 
	 }
	 
	 /**
	  * An empty array leaves the bitmap null, so the request carries text only.
	  */
	 public static boolean PostImageWeibo(String msgText,byte[] imgArray)
	 {
		 Bitmap imgMap = null;
		if (imgArray.length !=0)
			imgMap = BitmapFactory.decodeByteArray(imgArray,0,imgArray.length);
	  	
		return sWeiboManager.PostImageWeibo(msgText, imgMap);
	 }

	 /**
	  * Each call uses a new AuthLoginListener, while login() reuses the one created in the
	  * constructor.
	  */
	 public void anthorize(){
		 mWeiboAuth.anthorize(new AuthLoginListener(mContext));
	 }
	 
	 public void login() {

	 	        // Only the first login creates the handler, from mAuthInfo. Later logins reuse it,
	 	        // so a new key takes effect only through a new manager.
	 	        if (mSsoHandler == null && mWeiboAuth != null) {

	 	        	WeiboAuth weiboAuth = new WeiboAuth(mContext, mAuthInfo);
	 	        	mSsoHandler = new SsoHandler((Activity)mContext, weiboAuth);
			        LogUtil.d("TAG", "mSsoHandler创建");
	 	        }

	 	        if (mSsoHandler != null) {
	 		        LogUtil.d("TAG", "mSsoHandler authorize...");
	 	        	      mSsoHandler.authorize(mLoginListener);
	 	        } else {
	 	        	    LogUtil.e("mzc", "Please setWeiboAuthInfo(...) for first");
	 	        }
	 	    
	 }
     
	 /**
	  * The host Activity must forward its onActivityResult here for SSO to finish. Before the
	  * first login() there is no handler, and the call only logs.
	  */
	 public   void onActivityResult(int requestCode, int resultCode, Intent data) {
	        LogUtil.d("TAG", "manager onActivityResult...");
	        if (mSsoHandler != null) {
	            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	 }
	 
	  private void sendMessage(String msgText) {

	        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
	            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
	            // Worked case: a client that reports 10351 gets a WeiboMultiMessage carrying text
	            // and image together, while 10350 falls back to a single-object WeiboMessage.
	            if (supportApi >= 10351 ) {
	                sendMultiMessage(msgText,null);
	            } else {
	                sendSingleMessage(msgText,null);
	            }
	        } else {
	            Toast.makeText(mContext, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本.", Toast.LENGTH_SHORT).show();
	        }
	    }
	 
	    private void sendMessage(String msgText, Bitmap imgBitmap) {
	    
	        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
	            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
	            if (supportApi >= 10351 ) {
	                sendMultiMessage(msgText,imgBitmap);
	            } else {
	                sendSingleMessage(msgText,imgBitmap);
	            }
	        } else {
	            Toast.makeText(mContext, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本.", Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	    private void sendSingleMessage(String msgText, Bitmap imgBitmap) {
        // 1. 初始化微博的分享消息，只携带一个媒体对象，有图片时图片优先
        WeiboMessage weiboMessage = new WeiboMessage();

        // A single message holds one media object, so when both text and an image are given the
        // image replaces the text. Empty text with no image leaves mediaObject unset.
        if (!msgText.equals("")) {
        	weiboMessage. mediaObject = getTextObj(msgText);
        }
        if (imgBitmap != null) {
        	weiboMessage.mediaObject = getImageObj(imgBitmap);
        }
        
       
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);    
        
        
    }
	    
	    
	    private void sendMultiMessage(String msgText, Bitmap imgBitmap) {
	        // 1. 初始化微博的分享消息
	        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	        // Unlike the single-object path, text and image are kept in separate fields here, so
	        // both reach the client.
	        if (!msgText.equals("")) {
	        	weiboMessage. textObject = getTextObj(msgText);
	        }
	        if (imgBitmap != null) {
	        	weiboMessage.imageObject = getImageObj(imgBitmap);
	        }
	        // 2. 初始化从第三方到微博的消息请求
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // 用transaction唯一标识一个请求
	        request.transaction = String.valueOf(System.currentTimeMillis());

	        request.multiMessage = weiboMessage;
	        // 3. 发送请求消息到微博，唤起微博分享界面
	        mWeiboShareAPI.sendRequest(request);
	    }
	    
	    private TextObject getTextObj(String msgText) {
	        TextObject textObject = new TextObject();
	        textObject.text = msgText;
	        return textObject;
	    }
	    
	    private ImageObject getImageObj(Bitmap imgBitmap) {
	        ImageObject imageObject = new ImageObject();
	        imageObject.setImageObject(imgBitmap);
	        return imageObject;
	    }
	    
}
