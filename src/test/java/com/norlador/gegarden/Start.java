/*
 * Runs as one Robolectric test. The web-service server and a media info provider are set up first,
 * then the activity is built through setup, so its lifecycle runs through to resumed. The main
 * looper is then idled 150 times, 20 ms apart (about three seconds), so loading can finish. After
 * that it prints the visible texts and the latest toast, and draws the decor view to a PNG.
 */
package com.norlador.gegarden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import webservice.GardenServer;

/**
 * The start example: does the host's part only. It starts the web-service stand-in, launches one
 * Activity as Android would (-Dactivity=Name, default MainActivityFirst; -Dextras=key=value,...
 * as string extras), prints the texts on its screen and writes target/start-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		GardenServer.start();
		// Every media source reports a 2000 ms duration and no preparation delay, so audio players
		// can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		String name = System.getProperty("activity", "MainActivityFirst");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.norlador.gegarden", "com.norlador.gegarden.activity." + name);
		String extras = System.getProperty("extras", "");
		// Pairs with no '=' or a leading '=' are skipped, and a value keeps any later '=';
		// "a=1,b=x=y" gives a = "1" and b = "x=y". The default empty string adds nothing.
		for (String pair : extras.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
		}
		// An unknown name throws ClassNotFoundException, and a class that is not an Activity
		// throws ClassCastException.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " shows:");
		printTexts(root);
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// Falls back to 480 by 800 when the decor view has no size yet.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start-" + name + ".png");
		// Creates target when it does not exist.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Skips an invisible or gone view together with all its children; empty texts are not
		// printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
