// Stand-in for the WeChat SDK: makes the API, which reaches the WeChat app (the host program,
// package com.tencent.mm) through Intents.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";
	/** The least WeChat version that takes this API's requests. */
	static final long LEAST_SUPPORTED_VERSION = 570;
	/** The extra that carries the error code of a reply from the WeChat app. */
	static final String EXTRA_ERR_CODE = "wx_errCode";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private PackageInfo wechat() {
				try {
					return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			@Override
			public boolean isWXAppInstalled() {
				return wechat() != null;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				PackageInfo info = wechat();
				return info != null && info.getLongVersionCode() >= LEAST_SUPPORTED_VERSION;
			}

			@Override
			public boolean registerApp(String id) {
				if (!isWXAppInstalled())
					return false;
				context.sendBroadcast(new Intent(WECHAT_PACKAGE + ".action.REGISTER_APP")
						.setPackage(WECHAT_PACKAGE).putExtra("appId", id));
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled())
					return false;
				Bundle extras = new Bundle();
				req.toBundle(extras);
				extras.putString("appId", appId);
				extras.putString("transaction", req.transaction);
				extras.putInt("type", req.getType());
				context.startActivity(new Intent(WECHAT_PACKAGE + ".action.SEND").setPackage(WECHAT_PACKAGE)
						.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
