/*
 * Runs one scripted session of the game under Robolectric and prints what each side sees, as a
 * readable walk-through rather than a set of checks. It installs WeChat and Weibo packages, starts
 * GameActivity, then goes through WeChat shares and their reply through WXEntryActivity, Weibo
 * setup, sharing and reply, Weibo sign-in through an activity result, and an MMManager order made
 * from a second thread. After each stage show() drains what Robolectric's shadows recorded:
 * broadcasts, started activities and log lines under tag "Unity". The counters unityShown and
 * broadcastsShown live across calls, so each show() prints only what is new.
 */
package com.ixlavik.fangyan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.fangyan.wxapi.WXEntryActivity;
import com.ixlavik.unity3d.mmIAP.MMManager;
import com.ixlavik.unity3d.weibo.WeiboManager;
import com.ixlavik.unity3d.weixin.WeixinManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedList;
import java.util.List;

/**
 * Plays the host's part, no more: the game's activity and scripts, and a phone with the WeChat
 * and Weibo apps. Prints each message the game receives and each Intent an app is handed.
 * Start it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/** The game's activity, as the Unity player hosts it. */
	public static class GameActivity extends Activity implements IWeiboHandler.Response {
		/**
		 * Set by the test just before login(); onActivityResult calls it directly, so it must be
		 * assigned before any activity result is delivered.
		 */
		WeiboManager weibo;
		private Bundle savedInstanceState;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Kept for onWeiboReady(), which runs after onCreate. It is null for a fresh activity,
			// and WeiboManagerTest expects InitWeibo(null, handler) to deliver no reply.
			this.savedInstanceState = savedInstanceState;
			// The manager calls below take no Context, so the activity is published here for the
			// game's code to reach.
			UnityPlayer.currentActivity = this;
		}

		/** Called once the game's script has run WeiboManager.InitWeibo(). */
		void onWeiboReady() {
			WeiboManager.InitWeibo(savedInstanceState, this);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			weibo.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		protected void onNewIntent(Intent intent) {
			// The share API reads a weibo_errCode extra from the new Intent and hands a
			// BaseResponse to onResponse. An Intent without that extra is ignored.
			WeiboManager.getWeiboShareAPI().handleWeiboResponse(intent, this);
		}

		@Override
		public void onResponse(BaseResponse response) {
			System.out.println("game <- Weibo share reply, errCode " + response.errCode);
		}
	}

	private int unityShown;
	private int broadcastsShown;

	@Test
	public void play() throws Exception {
		// Version 600 is one that registerAPP accepts; WeixinManagerTest expects a WeChat at
		// version 100 to be refused.
		Phone.installApp(Phone.WECHAT, 600);
		// The Weibo app's version code serves as its API level, and 10351 is the lowest level at
		// which text and image share in one message.
		Phone.installApp(Phone.WEIBO, 10351);
		// setup() runs onCreate, so currentActivity is set before any manager call.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		byte[] picture = Phone.png(4, 4);

		System.out.println("registerAPP: " + WeixinManager.registerAPP());
		WeixinManager.sendTextMessage("Hello from Fangyan", 0);
		// Scene 0 goes to the timeline and any other value to a chat, so this text goes to a chat.
		WeixinManager.sendTextMessage("Hello, friend", 1);
		WeixinManager.sendImageMessage(picture);
		// With a thumbnail the image goes to a chat instead of the timeline.
		WeixinManager.sendImageMessage(picture, picture);
		WeixinManager.sendWebPageMessage("Fangyan", "Play with us", picture, "https://example.com/", 0);
		WeixinManager.sendMusicMessage("Theme", "Our song", picture, "https://example.com/song",
				"https://example.com/song.mp3", 1);
		show(game);
		// The WeChat app replies to the share.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_errCode", 0)).setup();
		// The relay got errCode 0, so this prints the game's True callback.
		show(game);

		System.out.println("InitWeibo: " + WeiboManager.InitWeibo());
		game.onWeiboReady();
		System.out.println("PostTextWeibo: " + WeiboManager.PostTextWeibo("Hello Weibo"));
		// At level 10351 the text and the picture travel in a single share Intent.
		System.out.println("PostImageWeibo: " + WeiboManager.PostImageWeibo("With a picture", picture));
		show(game);
		// The Weibo app replies to the share.
		controller.newIntent(new Intent().putExtra("weibo_errCode", 0));

		// Assigned before login() so that GameActivity.onActivityResult can forward the sign-in
		// result.
		game.weibo = WeiboManager.getInstance(game, game.getString(R.string.weibo_appkey),
				"https://example.com/weibo/callback", WeiboManager.SCOPE);
		game.weibo.login();
		show(game);
		// receiveResult needs the very Intent that was started for result. The reply's expires_in
		// of 86400 seconds gives an expiry one day ahead, so the token is valid and gets saved.
		Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
		// The Weibo app's sign-in result.
		shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("uid", "1001")
				.putExtra("access_token", "2.00token").putExtra("expires_in", "86400"));
		// Shows the uid, access_token and expires_time that AccessTokenKeeper wrote for that
		// token.
		System.out.println("saved token: " + game.getSharedPreferences("weibo_access_token", 0).getAll());

		System.out.println("MMManager.init: " + MMManager.init(game));
		// The order is placed off the main thread, the way MMManagerTest also places it.
		Thread unityThread = new Thread(new Runnable() {
			@Override
			public void run() {
				MMManager.order("30000000000001");
			}
		});
		unityThread.start();
		// join() makes the order's callback land in the log before show() reads it.
		unityThread.join();
		show(game);
	}

	/** Prints the Intents the apps were handed and the game's new messages, oldest first. */
	private void show(Activity game) {
		// Robolectric keeps every broadcast, so the index skips the ones already printed.
		List<Intent> broadcasts = shadowOf(game.getApplication()).getBroadcastIntents();
		for (; broadcastsShown < broadcasts.size(); broadcastsShown++)
			System.out.println(broadcasts.get(broadcastsShown).getPackage() + " <- " + describe(broadcasts.get(broadcastsShown)));
		// getNextStartedActivity hands back the newest Intent first and removes it; addFirst
		// restores the oldest-first order.
		LinkedList<Intent> started = new LinkedList<Intent>();
		for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null;)
			started.addFirst(intent);
		for (Intent intent : started)
			System.out.println(intent.getPackage() + " <- " + describe(intent));
		// ShadowLog keeps all "Unity" lines, so unityShown marks where the last call stopped.
		List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
		for (; unityShown < unity.size(); unityShown++)
			System.out.println("game <- " + unity.get(unityShown).msg);
	}

	/**
	 * Prints the action and then every extra; byte arrays appear as their length, so images stay
	 * short.
	 */
	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(intent.getAction());
		Bundle extras = intent.getExtras();
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			text.append(' ').append(key).append('=')
					.append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
		}
		return text.toString();
	}
}
