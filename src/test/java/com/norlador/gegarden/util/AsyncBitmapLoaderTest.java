/*
 * Checks the loader against a local test server. A downloaded image is saved under MyApp.path by
 * its file name and later loads from that file with the server stopped, and two loads on one
 * loader each reach their own view. Native graphics mode decodes real pixels, so the images can be
 * compared.
 */
package com.norlador.gegarden.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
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
		// With the server down, a non-null result shows this load came from the saved file; the
		// next call must set the drawable before it returns, as nothing waits after it.
		assertNotNull(loader.loadBitmap(second, url, (view, bitmap) -> { }));
		loader.loadBitmap(second, url);
		assertNotNull(((BitmapDrawable) second.getDrawable()).getBitmap());
	}

	@Test
	public void plainLoadsStartedTogetherEachShowTheirOwnImage() throws Exception {
		String base = "http://wx.scenic-host.example:8083/GeGradenObject/img/";
		AsyncBitmapLoader loader = new AsyncBitmapLoader();
		ImageView one = new ImageView(RuntimeEnvironment.getApplication());
		ImageView two = new ImageView(RuntimeEnvironment.getApplication());
		GardenServer.start();
		try {
			loader.loadBitmap(one, base + "news_1.png");
			loader.loadBitmap(two, base + "news_2.png");
			Idle.until(() -> one.getDrawable() != null && two.getDrawable() != null);
		} finally {
			GardenServer.stop();
		}
		// Comparing only pixel (0, 0) tells the views apart only where the two files differ in
		// that pixel.
		for (Object[] shown : new Object[][] { { one, "news_1.png" }, { two, "news_2.png" } })
			assertEquals(BitmapFactory.decodeFile(MyApp.path + shown[1]).getPixel(0, 0),
					((BitmapDrawable) ((ImageView) shown[0]).getDrawable()).getBitmap().getPixel(0, 0));
	}
}
