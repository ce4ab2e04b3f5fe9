// Stand-in for the WeChat SDK: a message and the media object it carries.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {
	/** A media object writes its own fields into the extras handed to the WeChat app. */
	public interface IMediaObject {
		void toBundle(Bundle b);
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
