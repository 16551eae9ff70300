/*
 * Tests that a coupon request from MainActivity creates a trade on the local GardenServer and
 * shows the reply as a toast. The request helper types a phone into the dialog the request opens.
 * With an empty goods code, the test expects no toast and no trade.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;
import com.norlador.gegarden.util.WebserviceUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** requestCouponSms, then the phone typed into the dialog and 设定 pressed; returns the toast shown, or null. */
	private static String request(MainActivity a, String goodsCode, String session, String phone) {
		// Clears earlier toasts so a stale one is not read as this request's reply.
		ShadowToast.reset();
		a.requestCouponSms(goodsCode, session, false, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(android.R.id.text1)).setText(phone);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		if (goodsCode.isEmpty()) {
			// No toast is expected for an empty code, so the helper waits a fixed second instead
			// of waiting for a toast.
			Idle.forMillis(1000);
		} else {
			Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void couponRequestCreatesATradeAndToastsTheResult() throws Exception {
		GardenServer.start();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logs in with the same credentials as the app to get a valid session.
		String session = WebserviceUtils.getLogin(a.getString(R.string.username), a.getString(R.string.password));
		int before = GardenServer.records("createNewTrade").size();

		// A valid code and session record exactly one trade with the given phone, code and
		// session.
		String ok = request(a, "G2761001", session, "13812345678");
		List<Map<String, String>> trades = GardenServer.records("createNewTrade");
		assertEquals(before + 1, trades.size());
		Map<String, String> trade = trades.get(before);
		assertEquals("13812345678", trade.get("phone"));
		assertEquals("G2761001", trade.get("goodsCode"));
		assertEquals(session, trade.get("session"));
		assertEquals("\ufffd\ufffd\ufffd\u0633\u0279\ufffd", ok);

		// An unknown session gives a different toast from the success toast.
		assertNotEquals(ok, request(a, "G2761001", "no-such-session", "13812345678"));
		assertNull(request(a, "", session, "13812345678"));
		// Neither the bad session nor the empty code added a trade.
		assertEquals(before + 1, GardenServer.records("createNewTrade").size());
	}
}
