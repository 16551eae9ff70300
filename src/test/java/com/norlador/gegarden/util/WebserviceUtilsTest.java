/*
 * Calls each web service helper against a local GardenServer that records the parameters of every
 * request. Before each test the server is started and a login supplies the session the calls
 * carry. The tests check replies for a valid and an invalid session, what reaches the server, and
 * the reply when the server is down.
 */
package com.norlador.gegarden.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
public class WebserviceUtilsTest {
	private String session;

	@Before
	public void login() throws Exception {
		GardenServer.start();
		session = WebserviceUtils.getLogin("gegarden", "gg2016");
	}

	private static JSONObject json(String reply) throws Exception {
		return new JSONObject(reply);
	}

	/**
	 * Latest recorded request for that function; with no record, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static Map<String, String> last(String func) {
		List<Map<String, String>> r = GardenServer.records(func);
		return r.get(r.size() - 1);
	}

	@Test
	public void loginGivesASessionOnlyForTheRightPassword() {
		assertNotNull(session);
		assertNull(WebserviceUtils.getLogin("gegarden", "wrong"));
	}

	@Test
	public void bookingsHelpCallsAndKnownGoodsCodesAreRecordedWithTheSession() throws Exception {
		assertEquals("1", json(WebserviceUtils.bookTicket("T01", "13812345678", "张三", "2", session)).getString("retCode"));
		// Parameters must arrive under these names in argument order: code, phone, name, count,
		// session.
		Map<String, String> b = last("BookTicket");
		assertEquals("T01|13812345678|张三|2|" + session,
				b.get("Code") + "|" + b.get("phone") + "|" + b.get("name") + "|" + b.get("num") + "|" + b.get("session"));
		int booked = GardenServer.records("BookTicket").size();
		// A session of "x" is refused with retCode -3, and the unchanged count shows that the
		// refused call is not recorded.
		assertEquals("-3", json(WebserviceUtils.bookTicket("T01", "13812345678", "张三", "2", "x")).getString("retCode"));
		assertEquals(booked, GardenServer.records("BookTicket").size());

		for (String func : new String[] { "UrgencyCallForHelp", "UrgencyCallForHelpx" }) {
			String reply = func.endsWith("x") ? WebserviceUtils.UrgencyCallForHelpx("13812345678", "119.45", "32.40", session)
					: WebserviceUtils.UrgencyCallForHelp("13812345678", "119.45", "32.40", session);
			assertEquals("1", json(reply).getString("retCode"));
			Map<String, String> h = last(func);
			assertEquals("13812345678|119.45|32.40|" + session,
					h.get("Phone") + "|" + h.get("px") + "|" + h.get("py") + "|" + h.get("session"));
		}
		// Only the x variant is checked for an extra type parameter.
		assertEquals("baidu", last("UrgencyCallForHelpx").get("type"));

		int trades = GardenServer.records("createNewTrade").size();
		// Goods code G0000000 gets retCode 0 and leaves no record, unlike the recorded calls
		// above.
		assertEquals("0", json(WebserviceUtils.createNewTrade("13812345678", "G0000000", session)).getString("retCode"));
		assertEquals(trades, GardenServer.records("createNewTrade").size());
	}

	@Test
	public void storeInfoAndNoticesAreAnsweredForTheSession() throws Exception {
		JSONObject store = json(WebserviceUtils.getStoreInfoOfAffirmed("276102", session));
		assertEquals("富春茶点", store.getJSONObject("StoreInfo").getString("Name"));
		assertEquals("-3", json(WebserviceUtils.getStoreInfoOfAffirmed("276102", "x")).getString("retCode"));

		// An empty timestamp asks for all notices, and the reply carries the newest timestamp; a
		// given timestamp returns only the one newer notice.
		JSONObject all = json(WebserviceUtils.getNoticeOfBeautySport("百里山水画廊", "", session));
		assertEquals(3, all.getJSONArray("retList").length());
		assertEquals("20160501070000", all.getString("timeStamp"));
		JSONObject newer = json(WebserviceUtils.getNoticeOfBeautySport("百里山水画廊", "20160415080000", session));
		assertEquals("五一客流提示", newer.getJSONArray("retList").getJSONObject(0).getString("noticeTitle"));
		assertEquals(1, newer.getJSONArray("retList").length());
	}

	@Test
	public void everyCallRepliesMinus2001WhenTheServerIsDown() throws Exception {
		// Stopped here, after the @Before login, so the session is still set; login then gives
		// null, while each other helper returns JSON with retCode -2001 instead of throwing.
		GardenServer.stop();
		assertNull(WebserviceUtils.getLogin("gegarden", "gg2016"));
		assertEquals("-2001", json(WebserviceUtils.getWeather("百里山水画廊")).getString("retCode"));
		assertEquals("-2001", json(WebserviceUtils.bookTicket("T01", "13812345678", "张三", "2", session)).getString("retCode"));
		assertEquals("-2001", json(WebserviceUtils.Youji("News")).getString("retCode"));
	}
}
