/*
 * Checks WXEntryActivity, the activity that passes WeChat's reply on to the game. Each test builds
 * it with a reply Intent carrying wx_errCode, then checks whether it finishes and which messages
 * reached the game under tag "Unity". ERR_OK maps to the True callback and every other code to
 * False, and after each reply the activity finishes. An Intent without the extra, or a reply that
 * comes before WeixinManager is registered, leaves the activity open and sends nothing.
 */
package com.ixlavik.fangyan.wxapi;

import static com.ixlavik.fangyan.Phone.WECHAT;
import static com.ixlavik.fangyan.Phone.installApp;
import static com.ixlavik.fangyan.Phone.startGame;
import static com.ixlavik.fangyan.Phone.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixlavik.unity3d.weixin.WeixinManager;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private static final String TRUE = "WeixinCallBackHandler.CallBackMessageHandler(True)";
	private static final String FALSE = "WeixinCallBackHandler.CallBackMessageHandler(False)";

	/** The WeChat app starts the relay with its reply. */
	private static WXEntryActivity reply(Intent intent) {
		// setup() runs onCreate with the reply, so isFinishing() afterwards shows whether the
		// reply was handled.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	private static Intent withCode(int errCode) {
		return new Intent().putExtra("wx_errCode", errCode);
	}

	@Test
	public void okGivesTrueAnyOtherCodeFalseAndTheRelayCloses() {
		installApp(WECHAT, 600);
		startGame(new Intent());
		WeixinManager.registerAPP();
		assertTrue(reply(withCode(BaseResp.ErrCode.ERR_OK)).isFinishing());
		assertTrue(reply(withCode(BaseResp.ErrCode.ERR_AUTH_DENIED)).isFinishing());
		// A bare number besides the two named codes, to show that any non-OK code also yields
		// False.
		assertTrue(reply(withCode(-2)).isFinishing());
		assertEquals(Arrays.asList(TRUE, FALSE, FALSE), unityMessages());
	}

	@Test
	public void anIntentWithoutAReplyLeavesTheRelayOpen() {
		installApp(WECHAT, 600);
		startGame(new Intent());
		WeixinManager.registerAPP();
		assertFalse(reply(new Intent()).isFinishing());
		assertEquals(Collections.emptyList(), unityMessages());
	}

	@Test
	public void aReplyBeforeRegistrationIsDroppedWithoutACrash() throws Exception {
		// Static state can outlive a single test, so the private field is cleared through
		// reflection to get the state from before registerAPP.
		java.lang.reflect.Field manager = WeixinManager.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, null);
		assertFalse(reply(withCode(BaseResp.ErrCode.ERR_OK)).isFinishing());
		assertEquals(Collections.emptyList(), unityMessages());
	}
}
