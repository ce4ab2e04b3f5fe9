// Stand-in for the Weibo SDK's sign-in through the Weibo app (package com.sina.weibo), a service
// that can't be had here: it asks the app for a result and falls back to the web sign-in when
// the app is missing.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final int REQUEST_CODE = 7081;

	private final Activity activity;
	private final WeiboAuth weiboAuth;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		WeiboAuth.AuthInfo info = weiboAuth.getAuthInfo();
		if (!WeiboShareSDK.createWeiboAPI(activity, info.appKey).isWeiboAppInstalled()) {
			weiboAuth.anthorize(listener);
			return;
		}
		activity.startActivityForResult(new Intent(WEIBO_PACKAGE + ".action.SSO_AUTHORIZE").setPackage(WEIBO_PACKAGE)
				.putExtra("appKey", info.appKey).putExtra("redirectUri", info.redirectUrl)
				.putExtra("scope", info.scope), REQUEST_CODE);
	}

	/** Hands the Weibo app's result to the listener: values, an error, or a cancel. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null)
			return;
		if (resultCode != Activity.RESULT_OK || data == null)
			listener.onCancel();
		else if (data.hasExtra("error"))
			listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
		else
			listener.onComplete(data.getExtras());
	}
}
