// Stand-in for the WeChat SDK: a text to share.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public void toBundle(Bundle b) {
		b.putString("text", text);
	}
}
