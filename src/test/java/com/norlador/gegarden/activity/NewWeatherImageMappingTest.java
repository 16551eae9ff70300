/*
 * Checks how the weather screen picks its icons. Once the screen's own load task has finished,
 * initView is called directly with three days whose names are set by hand. Each of three image
 * views must then show the expected asset. The server is stopped after the test.
 */
package com.norlador.gegarden.activity;

import static com.norlador.gegarden.activity.NewBeautySpotAlbumActivityTest.shows;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.entry.Weather;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewWeatherImageMappingTest {

	@After
	public void stopServer() {
		GardenServer.stop();
	}

	@Test
	public void mappedNameUsesItsImageOtherNamesFallBackByKeyword() throws Exception {
		GardenServer.start();
		NewWeatherActivity screen = Robolectric.buildActivity(NewWeatherActivity.class).setup().get();
		// Waits for the screen's own task, so its result is applied before initView is called with
		// the test's days.
		Idle.until(() -> screen.task.getStatus() == AsyncTask.Status.FINISHED);
		List<Weather> days = new ArrayList<Weather>();
		for (String name : new String[] { "小雨", "小雨转阵雨", "多云转晴" }) {
			Weather day = new Weather();
			day.setsWeather(name);
			days.add(day);
		}
		// The first name maps to its own image, while the two combined names are expected to get
		// wea_zhongyu.png and wea_duoyun.png.
		screen.initView(days);
		assertTrue(shows(screen.wea_Image, "wea_xiaoyu.png"));
		assertTrue(shows(screen.wea_1_Image, "wea_zhongyu.png"));
		assertTrue(shows(screen.wea_2_Image, "wea_duoyun.png"));
	}
}
