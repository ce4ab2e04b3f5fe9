// Stand-in for the Weibo SDK: a text to share.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject extends BaseMediaObject {
	public String text;

	@Override
	public void toBundle(Bundle b) {
		b.putString("text", text);
	}
}
