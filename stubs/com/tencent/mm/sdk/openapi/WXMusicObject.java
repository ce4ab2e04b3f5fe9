// Stand-in for the WeChat SDK: a piece of music to share.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;
	public String musicDataUrl;

	@Override
	public void toBundle(Bundle b) {
		b.putString("musicUrl", musicUrl);
		b.putString("musicDataUrl", musicDataUrl);
	}
}
