// Stand-in for the Weibo SDK: what a Weibo message carries.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public abstract class BaseMediaObject {
	/** Writes the object's fields into the extras handed to the Weibo app. */
	public abstract void toBundle(Bundle b);
}
