// Stand-in for the Weibo SDK: the token that a sign-in gives.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid;
	private String token;
	private long expiresTime;

	/** Reads uid, access_token and expires_in (seconds from now) from a sign-in's values. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null)
			return null;
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.uid = values.getString("uid");
		accessToken.token = values.getString("access_token");
		try {
			accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
		} catch (NumberFormatException e) {
			accessToken.expiresTime = 0;
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
