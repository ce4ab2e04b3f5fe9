/*
 * Checks WeiboManager against a Weibo app whose version code acts as its API level, reading each
 * share back from the Intent it starts. InitWeibo reports whether the app is installed, and a
 * restored activity, given a non-null Bundle, gets the reply carried by its own Intent. From level
 * 10351 text and image share in one message; below it, one object is sent and the image wins.
 * Sign-in through the app saves a token only when it is still valid; sign-in on the web saves the
 * values found in the redirect URL.
 */
package com.ixlavik.unity3d.weibo;

import static com.ixlavik.fangyan.Phone.WEIBO;
import static com.ixlavik.fangyan.Phone.installApp;
import static com.ixlavik.fangyan.Phone.png;
import static com.ixlavik.fangyan.Phone.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixlavik.fangyan.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiboManagerTest {
	private static final String REDIRECT = "https://example.com/weibo";

	private Activity game;

	/**
	 * Each call removes one started Intent, checks that it goes to the Weibo app with the app key,
	 * and returns its extras.
	 */
	private Bundle shared() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WEIBO, intent.getPackage());
		assertEquals(game.getString(R.string.weibo_appkey), intent.getStringExtra("appKey"));
		return intent.getExtras();
	}

	/** Starts the game and InitWeibo with a Weibo app of the given API level. */
	private void initWithLevel(int level) {
		installApp(WEIBO, level);
		game = startGame(new Intent());
		WeiboManager.InitWeibo();
	}

	private String savedUid() {
		return game.getSharedPreferences("weibo_access_token", Activity.MODE_PRIVATE).getString("uid", null);
	}

	@Test
	public void initTellsWhetherWeiboIsInstalledAndARestoredActivityGetsItsReply() {
		// The game's own Intent carries a reply with errCode 0, for the restore case below.
		game = startGame(new Intent().putExtra("weibo_errCode", 0));
		assertFalse(WeiboManager.InitWeibo());
		installApp(WEIBO, 10351);
		assertTrue(WeiboManager.InitWeibo());

		final List<BaseResponse> replies = new ArrayList<BaseResponse>();
		IWeiboHandler.Response response = new IWeiboHandler.Response() {
			@Override
			public void onResponse(BaseResponse reply) {
				replies.add(reply);
			}
		};
		// A null Bundle stands for a first start, so the reply in the Intent is not delivered.
		WeiboManager.InitWeibo(null, response);
		assertTrue(replies.isEmpty());
		// A non-null Bundle stands for a restored activity, whose Intent reply reaches the
		// handler.
		WeiboManager.InitWeibo(new Bundle(), response);
		assertEquals(1, replies.size());
		assertEquals(0, replies.get(0).errCode);
	}

	@Test
	public void fromLevel10351OneMessageCarriesTextAndImage() {
		initWithLevel(10351);
		assertTrue(WeiboManager.PostImageWeibo("look", png(2, 2)));
		Bundle both = shared();
		assertEquals("look", both.getString("text"));
		assertTrue(both.getByteArray("imageData").length > 0);

		// An empty byte array counts as no image, so only the text is sent.
		assertTrue(WeiboManager.PostImageWeibo("text only", new byte[0]));
		Bundle text = shared();
		assertEquals("text only", text.getString("text"));
		assertNull(text.getByteArray("imageData"));
	}

	@Test
	public void belowLevel10351ASingleMessageCarriesTheImageOrTheText() {
		initWithLevel(10350);
		// Below 10351 only the image is sent and the text is dropped.
		assertTrue(WeiboManager.PostImageWeibo("look", png(2, 2)));
		Bundle image = shared();
		assertNull(image.getString("text"));
		assertTrue(image.getByteArray("imageData").length > 0);

		assertTrue(WeiboManager.PostTextWeibo("hello"));
		assertEquals("hello", shared().getString("text"));
	}

	@Test
	public void sharesFailWithoutWeibo() {
		game = startGame(new Intent());
		WeiboManager.InitWeibo();
		assertFalse(WeiboManager.PostTextWeibo("hello"));
		assertFalse(WeiboManager.PostImageWeibo("look", png(2, 2)));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** Signs in through the Weibo app, which answers with the given result. */
	private void loginAnswered(int resultCode, Intent data) {
		game = startGame(new Intent());
		WeiboManager weibo = WeiboManager.getInstance(game, "key", REDIRECT, WeiboManager.SCOPE);
		weibo.login();
		// The request code is taken from the started Intent so that the result matches the
		// request.
		int requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;
		weibo.onActivityResult(requestCode, resultCode, data);
	}

	@Test
	public void loginSavesAValidTokenFromTheWeiboApp() {
		installApp(WEIBO, 10351);
		loginAnswered(Activity.RESULT_OK,
				new Intent().putExtra("uid", "42").putExtra("access_token", "t").putExtra("expires_in", "3600"));
		assertEquals("42", savedUid());
	}

	@Test
	public void anExpiredTokenOrACancelSavesNothing() {
		installApp(WEIBO, 10351);
		// With expires_in "0" the expiry equals the moment of parsing, and isSessionValid needs
		// the current time to be strictly earlier, so nothing is saved.
		loginAnswered(Activity.RESULT_OK,
				new Intent().putExtra("uid", "42").putExtra("access_token", "t").putExtra("expires_in", "0"));
		assertNull(savedUid());
		loginAnswered(Activity.RESULT_CANCELED, null);
		assertNull(savedUid());
	}

	@Test
	public void webSignInSavesTheTokenFromTheRedirect() {
		game = startGame(new Intent());
		// Without a Weibo app installed, sign-in falls back to WeiboAuth's WebView dialog (the
		// SDK's name is spelled "anthorize").
		WeiboManager.getInstance(game, "key", REDIRECT, WeiboManager.SCOPE).anthorize();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Nothing serves the sign-in page, so the redirect is fed to the WebViewClient directly.
		// The URL starts with REDIRECT, so its query values reach onComplete and the dialog is
		// dismissed.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				REDIRECT + "?uid=7&access_token=t&expires_in=3600");
		assertEquals("7", savedUid());
		assertFalse(dialog.isShowing());
	}
}
