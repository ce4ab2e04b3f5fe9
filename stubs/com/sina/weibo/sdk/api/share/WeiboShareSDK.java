// Stand-in for the Weibo SDK: makes the share API, which reaches the Weibo app (the host program,
// package com.sina.weibo) through Intents. The app's version code is the API level it supports.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WeiboShareSDK {
	static final String WEIBO_PACKAGE = "com.sina.weibo";
	/** The least API level of the Weibo app that takes share requests. */
	static final int LEAST_SUPPORTED_API = 10000;
	/** The extras that carry a share reply from the Weibo app. */
	static final String EXTRA_ERR_CODE = "weibo_errCode";
	static final String EXTRA_ERR_MSG = "weibo_errMsg";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			private IWeiboDownloadListener downloadListener;

			@Override
			public int getWeiboAppSupportAPI() {
				try {
					return (int) context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).getLongVersionCode();
				} catch (PackageManager.NameNotFoundException e) {
					return -1;
				}
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return getWeiboAppSupportAPI() != -1;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return getWeiboAppSupportAPI() >= LEAST_SUPPORTED_API;
			}

			@Override
			public boolean registerApp() {
				if (!isWeiboAppInstalled())
					return false;
				context.sendBroadcast(new Intent(WEIBO_PACKAGE + ".action.REGISTER_APP")
						.setPackage(WEIBO_PACKAGE).putExtra("appKey", appKey));
				return true;
			}

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
				downloadListener = listener;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				if (!isWeiboAppInstalled())
					return false;
				Bundle extras = new Bundle();
				request.toBundle(extras);
				extras.putString("appKey", appKey);
				extras.putString("transaction", request.transaction);
				context.startActivity(new Intent(WEIBO_PACKAGE + ".action.SHARE").setPackage(WEIBO_PACKAGE)
						.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
					return false;
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
