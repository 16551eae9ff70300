/*
 * Builds the pop-up with one, two and three phone numbers: the first n buttons must show them in
 * order and the rest must not be visible. A tap on the last shown button must reach the caller's
 * listener with that button, and cancel must dismiss the shown window.
 */
package com.norlador.gegarden.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.norlador.gegarden.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectPicPopupWindowTest {

	@Test
	public void showsOneToThreeNumbersATapReachesTheCallerCancelDismisses() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		int[] buttons = { R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_take_photo2 };
		String[] phones = { "111", "222", "333" };
		View[] tapped = new View[1];
		for (int n = 1; n <= 3; n++) {
			SelectPicPopupWindow popup = new SelectPicPopupWindow(caller, v -> tapped[0] = v, Arrays.copyOf(phones, n));
			View menu = popup.getContentView();
			for (int i = 0; i < 3; i++) {
				Button b = (Button) menu.findViewById(buttons[i]);
				// A button that is not VISIBLE reads as "gone", whether it is GONE or INVISIBLE.
				assertEquals(i < n ? phones[i] : "gone", b.getVisibility() == View.VISIBLE ? b.getText() : "gone");
			}
			popup.showAtLocation(caller.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			menu.findViewById(buttons[n - 1]).performClick();
			assertSame(menu.findViewById(buttons[n - 1]), tapped[0]);
			menu.findViewById(R.id.btn_cancel).performClick();
			assertFalse(popup.isShowing());
		}
	}
}
