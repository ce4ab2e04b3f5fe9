// Stand-in for the Weibo SDK: shares a text and an image in one message.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;

	@Override
	void toBundle(Bundle b) {
		if (multiMessage.textObject != null)
			multiMessage.textObject.toBundle(b);
		if (multiMessage.imageObject != null)
			multiMessage.imageObject.toBundle(b);
	}
}
