/*
 * Checks WeixinManager by reading each share back from the Intent it starts for the WeChat
 * package. registerAPP needs a WeChat installed at a supported version and sends one register
 * broadcast carrying the app key from resources. Scene 0 maps to the timeline and any other value
 * to a chat. A single image goes to the timeline without a thumbnail, while an image with a
 * thumbnail goes to a chat. Empty or null text, or no WeChat, sends nothing. Test images come from
 * ImageUtils.getImageViewbytes, which is also checked on its own.
 */
package com.ixlavik.unity3d.weixin;

import static com.ixlavik.fangyan.Phone.WECHAT;
import static com.ixlavik.fangyan.Phone.installApp;
import static com.ixlavik.fangyan.Phone.startGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixlavik.fangyan.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeixinManagerTest {
	private static final int TIMELINE = SendMessageToWX.Req.WXSceneTimeline;
	private static final int SESSION = SendMessageToWX.Req.WXSceneSession;

	private Activity game;

	private void registered() {
		installApp(WECHAT, 600);
		game = startGame(new Intent());
		assertTrue(WeixinManager.registerAPP());
	}

	/**
	 * Removes the latest started Intent and checks that it is addressed to WeChat.
	 */
	private Bundle sent() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WECHAT, intent.getPackage());
		return intent.getExtras();
	}

	/**
	 * Goes through an ImageView on UnityPlayer.currentActivity, so a game must be started before
	 * it is called.
	 */
	private static byte[] png(int width, int height) {
		ImageView view = new ImageView(UnityPlayer.currentActivity);
		view.setImageBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		return ImageUtils.getImageViewbytes(view);
	}

	@Test
	public void registerAppTakesTheManifestKeyAndNeedsASupportingWechat() {
		game = startGame(new Intent());
		// No WeChat installed, then a version too old: both are refused.
		assertFalse(WeixinManager.registerAPP());
		installApp(WECHAT, 100);
		assertFalse(WeixinManager.registerAPP());
		// Failed registrations send no broadcast, so get(0) below is the one from registered().
		assertTrue(shadowOf(game.getApplication()).getBroadcastIntents().isEmpty());

		registered();
		Intent register = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
		assertEquals(game.getString(R.string.weixin_appkey), register.getStringExtra("appId"));
		assertNotNull(WeixinManager.getApi());
	}

	@Test
	public void textGoesToTheTimelineForZeroAndToAChatOtherwise() {
		registered();
		WeixinManager.sendTextMessage("hi all", 0);
		Bundle timeline = sent();
		assertEquals(TIMELINE, timeline.getInt("scene"));
		assertEquals("hi all", timeline.getString("text"));
		assertEquals(game.getString(R.string.weixin_appkey), timeline.getString("appId"));
		// A scene of 2 shows that any non-zero value selects a chat, not just 1.
		WeixinManager.sendTextMessage("hi you", 2);
		assertEquals(SESSION, sent().getInt("scene"));

		// Empty and null texts start nothing, so the queue stays empty.
		WeixinManager.sendTextMessage("", 0);
		WeixinManager.sendTextMessage(null, 1);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void imagesGoToTheTimelineAloneAndToAChatWithAThumbnail() {
		registered();
		byte[] image = png(6, 4);
		byte[] thumb = png(2, 2);
		assertTrue(WeixinManager.sendImageMessage(image));
		Bundle timeline = sent();
		assertEquals(TIMELINE, timeline.getInt("scene"));
		assertNull(timeline.getByteArray("thumbData"));
		byte[] shared = timeline.getByteArray("imageData");
		// A decoded width of 6 shows that the full image is shared, not a reduced copy.
		assertEquals(6, BitmapFactory.decodeByteArray(shared, 0, shared.length).getWidth());

		assertTrue(WeixinManager.sendImageMessage(image, thumb));
		Bundle chat = sent();
		assertEquals(SESSION, chat.getInt("scene"));
		// The thumbnail reaches WeChat byte for byte.
		assertArrayEquals(thumb, chat.getByteArray("thumbData"));
	}

	@Test
	public void webPageAndMusicCarryTheirFields() {
		registered();
		byte[] thumb = png(2, 2);
		// Scene 1 goes to a chat here, and scene 0 sends the music share to the timeline.
		assertTrue(WeixinManager.sendWebPageMessage("Title", "Info", thumb, "https://example.com/", 1));
		Bundle page = sent();
		assertEquals("https://example.com/", page.getString("webpageUrl"));
		assertEquals("Title", page.getString("title"));
		assertEquals("Info", page.getString("description"));
		assertArrayEquals(thumb, page.getByteArray("thumbData"));
		assertEquals(SESSION, page.getInt("scene"));

		assertTrue(WeixinManager.sendMusicMessage("Song", "Info", thumb, "https://example.com/s", "https://example.com/s.mp3", 0));
		Bundle music = sent();
		assertEquals("https://example.com/s", music.getString("musicUrl"));
		assertEquals("https://example.com/s.mp3", music.getString("musicDataUrl"));
		assertEquals("Song", music.getString("title"));
		assertEquals(TIMELINE, music.getInt("scene"));
	}

	@Test
	public void sharesFailWithoutWechat() {
		game = startGame(new Intent());
		assertFalse(WeixinManager.registerAPP());
		byte[] image = png(2, 2);
		assertFalse(WeixinManager.sendImageMessage(image));
		assertFalse(WeixinManager.sendImageMessage(image, image));
		assertFalse(WeixinManager.sendWebPageMessage("t", "i", image, "https://example.com/", 0));
		assertFalse(WeixinManager.sendMusicMessage("t", "i", image, "u", "d", 0));
		// Every failed share returns false before any activity is started.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void imageViewBytesArePngOfItsSizeAndEmptyForNoView() {
		startGame(new Intent());
		byte[] bytes = png(3, 5);
		Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(3, decoded.getWidth());
		assertEquals(5, decoded.getHeight());
		// Checks the first two bytes of the PNG signature.
		assertEquals((byte) 0x89, bytes[0]);
		assertEquals('P', bytes[1]);
		// A null view gives an empty array rather than null.
		assertEquals(0, ImageUtils.getImageViewbytes(null).length);
	}
}
