// Stand-in for the Weibo SDK: an image to share, kept as PNG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		imageData = os.toByteArray();
	}

	@Override
	public void toBundle(Bundle b) {
		b.putByteArray("imageData", imageData);
	}
}
