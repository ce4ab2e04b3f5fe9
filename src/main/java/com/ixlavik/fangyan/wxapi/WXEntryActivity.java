/*
 * Receives intents that WeChat sends back to the app, passes them to the shared API held by
 * WeixinManager, and reports the outcome to Unity. onCreate and onNewIntent both call handleIntent
 * with this activity as the handler, so the SDK can call back onReq or onResp. onResp sends "True"
 * to the Unity object's CallBackMessageHandler method only for ERR_OK and "False" for any other
 * code, then closes the activity.
 */
package com.ixlavik.fangyan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.ixlavik.unity3d.weixin.WeixinManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        Log.d("finn", "WXEntryActivity onCreate...");
        
        // 将微信传入的 Intent 交给 API 处理
        IWXAPI api = WeixinManager.getApi();
        // If WeixinManager has not created the API yet, the intent is dropped, no Unity message is
        // sent, and the activity stays open, because finish is only called from onResp.
        if ( api != null ){
	        api.handleIntent(this.getIntent(), this);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("finn", "WXEntryActivity onStart...");
    }
 
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("finn", "Weixin office onNewIntent");
        // Replaces the stored intent so a later getIntent returns this newer intent rather than
        // the one the activity was created with.
        setIntent(intent);
        IWXAPI api = WeixinManager.getApi();
        if ( api != null ){
            api.handleIntent(intent, this);
        }
    }
 
    @Override
    public void onReq(BaseReq req) {
    	Log.d("finn", "onReq:" + req.getType());
        // Only a default case exists, so every request is logged and otherwise ignored.
        switch(req.getType()) {
            default:
                break;
        }
    }
 
    @Override
    public void onResp(BaseResp resp) {
    	Log.d("finn", "onResp:" + resp.errCode);
        switch( resp.errCode ) {
            case BaseResp.ErrCode.ERR_OK :
                UnityPlayer.UnitySendMessage("WeixinCallBackHandler", "CallBackMessageHandler", "True");
                break ;
            // Denied, communication error and the default case all send "False", so Unity cannot
            // tell these failures apart.
            case BaseResp.ErrCode.ERR_AUTH_DENIED :
                UnityPlayer.UnitySendMessage("WeixinCallBackHandler", "CallBackMessageHandler", "False");
            	break ;
            case BaseResp.ErrCode.ERR_COMM :
            	UnityPlayer.UnitySendMessage("WeixinCallBackHandler", "CallBackMessageHandler", "False");
            	break ;            	
            default:
                UnityPlayer.UnitySendMessage("WeixinCallBackHandler", "CallBackMessageHandler", "False");
                break;
        }
    	// Runs after every response, whatever its code, so the activity never lingers after a
    	// result has been reported.
    	this.finish() ;
        
    }
    
}
