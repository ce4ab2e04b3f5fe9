/*
 * Sends in-app purchases to the mm purchase SDK. init(Context) reads the app id and key from the
 * manifest meta-data, sets them on the shared Purchase instance, then initialises it with one
 * shared IAPListener. The order overloads then submit pay codes through that same Purchase and
 * listener. init(Context) must be called before any order call, because each order call uses the
 * static fields it fills.
 */
package com.ixlavik.unity3d.mmIAP;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import mm.purchasesdk.Purchase;

public class MMManager {

	private static IAPListener mListener;
	private static Purchase purchase;
	
	private static String appId;
	private static String appKey;
	
	/**
	 * Returns true without setting up anything, so the order methods still have no Purchase after
	 * this overload.
	 */
	public static boolean init() {
		return true;
	}
	
	
	/*
	 * context:上下文环境，可用UnityPlayer.currentActivity代替
	 */
	public static boolean init(Context context) {
		mListener = new IAPListener(context);
		purchase = Purchase.getInstance();
		
		try {  
	           ApplicationInfo appInfo = context.getPackageManager()  
	                              .getApplicationInfo(context.getPackageName(),  
	                                     PackageManager.GET_META_DATA);  
	           if (appInfo.metaData == null) return false; // no meta-data, so no mm_appId or mm_appKey
	           // If a key is missing, concatenating null gives the text "null" instead of a null
	           // reference, and that text is what gets passed to setAppInfo.
	           appId =""+ (String) appInfo.metaData.get("mm_appId"); 
	           appKey = ""+ (String) appInfo.metaData.get("mm_appKey");
	           Log.d("finn", "appId:"+appId+" appKey:"+appKey);
	       } catch (PackageManager.NameNotFoundException e) {  
	            return false;
	       } 
		
		
		   // 设置appid 和appkey. 该步骤一定要在Purchase实例初始化前执行
        try {
            // A failure here is only printed and init goes on, while a failure in purchase.init
            // makes the method return false.
            purchase.setAppInfo(appId,appKey);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
		
			// 执行初始化
        try {
            purchase.init(context, mListener);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
		return true;
	}
	
		
	/**
	 * The flag is static, so Looper.prepare runs only for the first thread that calls this
	 * overload. Preparing a thread that already has a Looper would throw.
	 */
	private static boolean looperPrepared ;
	public static boolean order(String paycode){
		
		if (!looperPrepared)
		{
			Looper.prepare();
			looperPrepared = true;
		}
		purchase.order(UnityPlayer.currentActivity,paycode, mListener);
	
		return true;
	}
	public static boolean order(Context context,String paycode){
		
	purchase.order(context,paycode, mListener);
	
	return true;
}
	
	
	/**
	 * This quantity overload prepares no Looper, so it relies on the calling thread already having
	 * one or on the SDK not needing one.
	 */
	public static boolean order(String paycode,int num){
		
		
		purchase.order(UnityPlayer.currentActivity,paycode,num, mListener);
		
		return true;
	}
	
	
	

}
