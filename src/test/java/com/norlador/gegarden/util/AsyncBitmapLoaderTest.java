package com.norlador.gegarden.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.app.MyApp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncBitmapLoaderTest {

	@Test
	public void aDownloadIsKeptUnderMyAppPathAndLoadsAgainWithoutTheServer() throws Exception {
		String url = "http://wx.scenic-host.example:8083/GeGradenObject/img/coupon.png";
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		GardenServer.start();
		try {
			new AsyncBitmapLoader().loadBitmap(first, url);
			Idle.until(() -> first.getDrawable() != null);
		} finally {
			GardenServer.stop();
		}
		assertTrue(new File(MyApp.path, "coupon.png").isFile());

		AsyncBitmapLoader loader = new AsyncBitmapLoader();
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		assertNotNull(loader.loadBitmap(second, url, (view, bitmap) -> { }));
		loader.loadBitmap(second, url);
		assertNotNull(((BitmapDrawable) second.getDrawable()).getBitmap());
	}
}
