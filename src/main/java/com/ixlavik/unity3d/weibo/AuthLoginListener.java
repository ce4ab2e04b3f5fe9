/*
 * Handles the result of a Weibo authorization. On completion it parses the token from the bundle
 * and, if the session is valid, shows the expiry time in yyyy/MM/dd HH:mm:ss and saves the token
 * through AccessTokenKeeper. Errors show the exception message and cancelling shows "canceled".
 */
package com.ixlavik.unity3d.weibo;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthLoginListener implements WeiboAuthListener {

	private Context mContext ;
	
	public AuthLoginListener(Context context) {
		mContext = context;
	}
	
	@Override
	public void onComplete(Bundle values) {
		 // 从 Bundle 中解析 Token
		// AccessToken: 用户访问授权的TOKEN，是应用访问微博接口的重要数据之一
				Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
				// A token that cannot be parsed or has no valid session is ignored: no toast is
				// shown and nothing is saved.
				if (accessToken!=null && accessToken.isSessionValid()) {
					String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").
							format(new Date(accessToken.getExpiresTime()));
					Toast.makeText(mContext, 
							"Token \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + date,
							Toast.LENGTH_SHORT).show();

			
					// 保存 Token
					AccessTokenKeeper.writeAccessToken(mContext.getApplicationContext(), accessToken);
					
				} 
				
	}

	@Override
	public void onWeiboException(WeiboException e) {
		// The exception's own message is shown as is.
		Toast.makeText(mContext, e.getMessage(), 
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(mContext, 
				"canceled",
				Toast.LENGTH_SHORT).show();		
	}
	
	

}
