// Stand-in for the WeChat SDK: a web page to share.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public void toBundle(Bundle b) {
		b.putString("webpageUrl", webpageUrl);
	}
}
