/*
 * Tests the weather screen for today and the next three days, either fed by GardenServer or left
 * without a server. DAYS and TEMPS hold the date and temperature labels in day order, with index 0
 * for today. open waits until the last date label is filled, which both tests show happens on
 * success and on failure alike. Both tests therefore check a screen that has finished loading.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
public class NewWeatherActivityTest {
	private static final int[] DAYS = { R.id.wea_data_2, R.id.wea_data_211, R.id.wea_data_221, R.id.wea_data_231 };
	private static final int[] TEMPS = { R.id.wea_data_1, R.id.wea_data_213, R.id.wea_data_223, R.id.wea_data_233 };

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Activity open() {
		Activity a = Robolectric.buildActivity(NewWeatherActivity.class).setup().get();
		Idle.until(() -> !text(a, R.id.wea_data_231).isEmpty());
		return a;
	}

	/**
	 * Dates come from the device clock in the pattern M月d日, today first and one day per label, so
	 * they do not depend on the server reply.
	 */
	private static void assertDatesFromToday(Activity a) {
		Calendar day = Calendar.getInstance();
		for (int id : DAYS) {
			assertEquals(new SimpleDateFormat("M月d日").format(day.getTime()), text(a, id));
			day.add(Calendar.DATE, 1);
		}
	}

	@Test
	public void todayAndThreeDaysComeFromTheServer() throws Exception {
		GardenServer.start();
		Activity a = open();
		// A successful load shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("晴", text(a, R.id.wea_data));
		assertEquals("天气较好，适合游园，午后紫外线较强，请注意防晒并多喝水。", text(a, R.id.wea_data_support));
		// Temperatures for today and the next three days, in the same order as the labels.
		String[] temps = { "12/22°C", "14/23°C", "13/19°C", "11/21°C" };
		for (int i = 0; i < 4; i++)
			assertEquals(temps[i], text(a, TEMPS[i]));
		assertDatesFromToday(a);
	}

	@Test
	public void failedReplyShowsTheToastAndDatesFromToday() throws Exception {
		GardenServer.stop();
		Activity a = open();
		assertEquals("天气预报数据查询错误,连接服务器错误!", ShadowToast.getTextOfLatestToast());
		// On failure, wea_wendu and every temperature label show dashes, while the dates are still
		// filled in.
		assertEquals("--", text(a, R.id.wea_wendu));
		for (int id : TEMPS)
			assertEquals("--/--°C", text(a, id));
		assertDatesFromToday(a);
	}
}
