package com.ixlavik.unity3d.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token (uid, token and expiry time) in the app's SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime())
				.commit();
	}
}
