// Stand-in for the MM purchase SDK, a billing service that can't be had here. It keeps the app's
// id and key and answers every order unpaid, whatever the pay code.
package mm.purchasesdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class Purchase {
	static final int INIT_OK = 100;
	static final int INIT_NO_APP_INFO = 110;
	static final int BILLING_UNAVAILABLE = 401;

	private static Purchase instance;
	private String appId;
	private String appKey;

	public static synchronized Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		boolean given = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
		listener.onInitFinish(given ? INIT_OK : INIT_NO_APP_INFO);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		order(context, paycode, 1, listener);
	}

	public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		listener.onBillingFinish(BILLING_UNAVAILABLE, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "initialised";
		case INIT_NO_APP_INFO:
			return "app id or key missing";
		case BILLING_UNAVAILABLE:
			return "billing service unavailable, not paid";
		default:
			return "unknown code " + code;
		}
	}
}
