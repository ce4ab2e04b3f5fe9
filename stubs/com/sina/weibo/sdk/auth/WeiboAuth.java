// Stand-in for the Weibo SDK's web sign-in, a service that can't be had here: a dialog with a
// WebView on the sign-in page. Its page lies on this machine and nothing serves it, so only the
// redirect to the app's redirect URL (with the values or an error) ends it, or a cancel.
package com.sina.weibo.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {
	static final String AUTHORIZE_URL = "http://localhost/oauth2/authorize";

	public static class AuthInfo {
		public final String appKey;
		public final String redirectUrl;
		public final String scope;

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
			this.appKey = appKey;
			this.redirectUrl = redirectUrl;
			this.scope = scope;
		}
	}

	private final Context context;
	private final AuthInfo authInfo;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this(context, new AuthInfo(context, appKey, redirectUrl, scope));
	}

	public WeiboAuth(Context context, AuthInfo authInfo) {
		this.context = context;
		this.authInfo = authInfo;
	}

	public AuthInfo getAuthInfo() {
		return authInfo;
	}

	public void anthorize(final WeiboAuthListener listener) {
		final Dialog dialog = new Dialog(context);
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(authInfo.redirectUrl))
					return false;
				Uri uri = Uri.parse(url);
				Bundle values = new Bundle();
				for (String name : uri.getQueryParameterNames())
					values.putString(name, uri.getQueryParameter(name));
				dialog.dismiss();
				if (values.containsKey("error"))
					listener.onWeiboException(new WeiboException(values.getString("error")));
				else
					listener.onComplete(values);
				return true;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(Uri.parse(AUTHORIZE_URL).buildUpon().appendQueryParameter("client_id", authInfo.appKey)
				.appendQueryParameter("redirect_uri", authInfo.redirectUrl)
				.appendQueryParameter("scope", authInfo.scope).build().toString());
		dialog.show();
	}
}
