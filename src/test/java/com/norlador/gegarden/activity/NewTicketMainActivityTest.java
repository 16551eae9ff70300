/*
 * Tests the ticket screen's three outcomes. With GardenServer running, rows must be shown. With
 * the server down, login fails and a login toast appears. When login succeeds but the ticket reply
 * is not JSON, a connection toast appears. The last case runs its own loopback HttpServer and
 * sends the app's HTTP through it with the http.proxyHost and http.proxyPort system properties, so
 * requests for any host reach it.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
public class NewTicketMainActivityTest {

	/**
	 * Joins one row's name, open time and price with '|', so a single string checks all three
	 * fields.
	 */
	private static String row(ListView list, int i) {
		View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.ticket_main_new_name)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.ticket_main_new_open_time_text)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.ticket_main_new_price_text)).getText();
	}

	@Test
	public void rowsAreSplitFromSSpecial() throws Exception {
		GardenServer.start();
		NewTicketMainActivity a = Robolectric.buildActivity(NewTicketMainActivity.class).setup().get();
		ListView list = a.findViewById(R.id.ticket_main_new_list);
		// Waits for all four rows; row 3 must show "--" in every field.
		Idle.until(() -> list.getChildCount() == 4);
		assertEquals("个园全票|07:15-18:00|45元", row(list, 0));
		assertEquals("淡季全票|07:30-17:30|30元", row(list, 2));
		assertEquals("--|--|--", row(list, 3));
	}

	@Test
	public void loginFailureShowsTheLoginToast() {
		GardenServer.stop();
		NewTicketMainActivity a = Robolectric.buildActivity(NewTicketMainActivity.class).setup().get();
		Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("获取票务信息错误,登录服务器失败!", ShadowToast.getTextOfLatestToast());
		// When login fails no adapter is ever set, so the list has none.
		assertEquals(null, ((ListView) a.findViewById(R.id.ticket_main_new_list)).getAdapter());
	}

	@Test
	public void aTicketReplyThatIsNoJsonObjectShowsTheConnectionToast() throws Exception {
		// Port 0 lets the system choose a free port; the chosen port is read back through
		// getAddress.
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", ex -> {
			// A body starting with func=login gets a success JSON carrying a session. Every other
			// request gets plain text, which is not a JSON object.
			byte[] b = (new String(ex.getRequestBody().readAllBytes()).startsWith("func=login")
					? "{\"retCode\":\"1\",\"session\":\"s\"}" : "Service Unavailable").getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		page.start();
		System.setProperty("http.proxyHost", page.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
		// The finally block stops the server and clears both properties even if the wait fails, so
		// later tests do not send HTTP to a closed proxy.
		try {
			Robolectric.buildActivity(NewTicketMainActivity.class).setup();
			Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			page.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals("获取票务信息错误,连接服务器失败!", ShadowToast.getTextOfLatestToast());
	}
}
