/*
 * Receives callbacks from the MM purchase SDK. The download, apply and init callbacks only log. A
 * billing result goes to the Unity object AndroidIAPCallBackHandle, method AndroidIAPCallBack, as
 * the paycode on success or "False" otherwise. Query and unsubscribe results are turned into text
 * and only logged.
 */
package com.ixlavik.unity3d.mmIAP;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{

	private final String TAG = "finn";
	private Context context;
	
	public IAPListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onAfterApply() {
		Log.d(TAG, "onAfterApply...");
	}

	@Override
	public void onAfterDownload() {
		Log.d(TAG, "onAfterDownload...");
	}


	@Override
	public void onBeforeApply() {
		Log.d(TAG, "onBeforeApply...");
	}

	@Override
	public void onBeforeDownload() {
		Log.d(TAG, "onBeforeDownload...");
	}


	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		// Only codes 102 and 104 count as success; for example code 102 with a null map still
		// sends "False", the same as any failure code.
		if(code == 102 || code == 104)
		{
			
			if(arg1!=null)
				UnityPlayer.UnitySendMessage("AndroidIAPCallBackHandle", "AndroidIAPCallBack", (String)arg1.get("Paycode"));
			
			else
				UnityPlayer.UnitySendMessage("AndroidIAPCallBackHandle", "AndroidIAPCallBack", "False");
		}else
		{
			UnityPlayer.UnitySendMessage("AndroidIAPCallBackHandle", "AndroidIAPCallBack", "False");
		}
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		String result = "查询成功,该商品已购买";
		// 101 is the only code taken as a successful query; any other code is logged with the
		// SDK's reason text for that code.
		if (code != 101) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			// The LeftDay, OrderId and Paycode values are appended in that fixed order, each only
			// when it is present and not blank after trimming.
			String paycode = (String)arg1.get("LeftDay");
			if(paycode!=null&&paycode.trim().length()!=0){
				result+=",剩余时间 ： "+arg1.get("LeftDay");
			}
		
			if(arg1.get("OrderId")!=null){
				paycode = (String)arg1.get("OrderId");
				if(paycode!=null&&paycode.trim().length()!=0){
					result+=",OrderID ： "+arg1.get("OrderId");
				}
			}
			if(arg1.get("Paycode")!=null){
				paycode = (String)arg1.get("Paycode");
				if(paycode!=null&&paycode.trim().length()!=0){
					result+=",Paycode:"+arg1.get("Paycode");
				}
			}
		}

		Log.d(TAG, result);
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		// The unsubscribe result is logged only; nothing is sent to Unity.
		String result = "退订结果：" + Purchase.getReason(code);

		Log.d(TAG, result);
		
	}

}
