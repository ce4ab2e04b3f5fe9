// Stand-in for the WeChat SDK: an image to share, kept as PNG bytes.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bmp) {
		if (bmp != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			imageData = os.toByteArray();
		}
	}

	@Override
	public void toBundle(Bundle b) {
		b.putByteArray("imageData", imageData);
	}
}
