// Stand-in for the Weibo SDK: a request to the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
	public String transaction;

	/** Writes the message into the extras handed to the Weibo app. */
	abstract void toBundle(Bundle b);
}
