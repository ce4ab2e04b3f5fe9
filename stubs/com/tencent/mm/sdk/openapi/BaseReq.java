// Stand-in for the WeChat SDK: a request to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	/** Writes the request's fields into the extras handed to the WeChat app. */
	abstract void toBundle(Bundle b);
}
