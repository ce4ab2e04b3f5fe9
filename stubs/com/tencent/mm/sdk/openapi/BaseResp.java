// Stand-in for the WeChat SDK: the WeChat app's reply to a request.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
