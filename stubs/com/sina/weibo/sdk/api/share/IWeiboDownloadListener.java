// Stand-in for the Weibo SDK: told when the user turns down installing the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
