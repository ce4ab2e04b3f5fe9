// Stand-in for the Weibo SDK: shares a message with one media object.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;

	@Override
	void toBundle(Bundle b) {
		if (message.mediaObject != null)
			message.mediaObject.toBundle(b);
	}
}
