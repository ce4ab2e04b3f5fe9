// Stand-in for the Weibo SDK: receives the Weibo app's reply to a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
