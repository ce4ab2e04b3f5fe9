// Stand-in for the WeChat SDK: the request that shares a message.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		static final int TYPE = 2;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		void toBundle(Bundle b) {
			// This stub writes plain keys such as "scene" and "title", unlike the WeChat SDK,
			// which uses its own prefixed keys.
			b.putInt("scene", scene);
			b.putString("title", message.title);
			b.putString("description", message.description);
			b.putByteArray("thumbData", message.thumbData);
			if (message.mediaObject != null) {
				message.mediaObject.toBundle(b);
			}
		}
	}
}
