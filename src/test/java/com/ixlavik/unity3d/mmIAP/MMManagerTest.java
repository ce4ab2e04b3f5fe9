/*
 * Checks the in-app billing bridge through the log lines it writes. init is expected to log the
 * app id and key taken from resources under tag "finn", along with a status line, and every order
 * placed in this setup is expected to send the False callback to the game. Ordering twice from a
 * thread other than the main thread must not throw. IAPListener.onBillingFinish turns codes 102
 * and 104 with a "Paycode" entry into a callback naming that pay code, and a null result map into
 * False.
 */
package com.ixlavik.unity3d.mmIAP;

import static com.ixlavik.fangyan.Phone.startGame;
import static com.ixlavik.fangyan.Phone.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixlavik.fangyan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MMManagerTest {
	private static final String FALSE = "AndroidIAPCallBackHandle.AndroidIAPCallBack(False)";

	/**
	 * Requires an exact match against one "finn" log line.
	 */
	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("finn").stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void initTakesTheManifestKeysAndEveryOrderIsUnpaid() {
		Activity game = startGame(new Intent());
		assertTrue(MMManager.init(game));
		String ids = "appId:" + game.getString(R.string.mm_appId) + " appKey:" + game.getString(R.string.mm_appKey);
		assertTrue(logged(ids));
		assertTrue(logged("Init finish, status code = 100"));

		MMManager.order(game, "30000000000001");
		// The overload with a count is expected to give the same False callback as the single
		// order.
		MMManager.order("30000000000002", 3);
		assertEquals(Arrays.asList(FALSE, FALSE), unityMessages());
	}

	@Test
	public void orderTwiceOnTheGamesThreadDoesNotFail() throws Exception {
		MMManager.init(startGame(new Intent()));
		// A one-slot array lets the Runnable record a Throwable that the test thread checks after
		// join().
		final Throwable[] failure = new Throwable[1];
		Thread unity = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MMManager.order("30000000000001");
					MMManager.order("30000000000001");
				} catch (Throwable e) {
					failure[0] = e;
				}
			}
		});
		unity.start();
		unity.join();
		assertNull(failure[0]);
		assertEquals(Arrays.asList(FALSE, FALSE), unityMessages());
	}

	@Test
	public void aPaidCodeGivesThePayCodeAndWithoutAMapFalse() {
		IAPListener listener = new IAPListener(startGame(new Intent()));
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", "30000000000001");
		listener.onBillingFinish(102, result);
		listener.onBillingFinish(104, result);
		// With no map there is no pay code to report, so the same code 104 yields False.
		listener.onBillingFinish(104, null);
		String paid = "AndroidIAPCallBackHandle.AndroidIAPCallBack(30000000000001)";
		assertEquals(Arrays.asList(paid, paid, FALSE), unityMessages());
	}
}
