// Stand-in for the Weibo SDK: the Weibo app's reply to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
