package com.ixlavik.fangyan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.stream.Collectors;

/** The phone that the tests play: its apps, the game's activity and what the game receives. */
public class Phone {
	public static final String WECHAT = "com.tencent.mm";
	public static final String WEIBO = "com.sina.weibo";

	public static void installApp(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Starts the game's activity with the given Intent and makes it UnityPlayer.currentActivity. */
	public static Activity startGame(Intent intent) {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class, intent).setup().get();
		return UnityPlayer.currentActivity;
	}

	/** A blank picture of the given size, as PNG bytes. */
	public static byte[] png(int width, int height) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	/** The messages that the game has received, oldest first. */
	public static List<String> unityMessages() {
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
