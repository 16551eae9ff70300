/*
 * Tests the settings screen against the preferences read through SharedPreferencdUtil on the test
 * application. A stored phone number must appear when the screen starts. Numbers typed into the
 * phone dialog must be saved and shown. The push check box must save its state, and a new screen
 * must start with that state. The stored field and every started screen share the same application
 * preferences, which is what makes these checks possible.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.util.SharedPreferencdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityTest {
	private final SharedPreferencdUtil stored = new SharedPreferencdUtil(RuntimeEnvironment.getApplication());

	private static MoreSettingActivity start() {
		return Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
	}

	/**
	 * Opens the phone dialog, types into its android.R.id.text1 field and confirms. Idling the
	 * main looper afterwards lets work posted by the click run before the caller reads the stored
	 * and shown values.
	 */
	private static void enter(MoreSettingActivity setting, String phone) {
		setting.findViewById(R.id.more_phone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView field = (TextView) dialog.findViewById(android.R.id.text1);
		field.setText(phone);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsTheStoredPhoneAndSetsANewOneAsTyped() {
		stored.setPhone("13800000000");
		MoreSettingActivity setting = start();
		TextView shown = (TextView) setting.findViewById(R.id.more_phone_tv);
		assertEquals("13800000000", shown.getText().toString());
		for (String phone : new String[] { "13911112222", "" }) {
			enter(setting, phone);
			// Stored and shown values are checked together as one concatenation. The empty entry
			// shows that an empty number is also saved and displayed.
			assertEquals(phone + phone, stored.getPhone() + shown.getText());
		}
	}

	@Test
	public void pushSwitchIsStoredAndShownOnTheNextStart() {
		CheckBox push = (CheckBox) start().findViewById(R.id.more_tuisong);
		// With no push value stored, the box starts checked; one click unchecks it and saves
		// false, and the next screen reads that back.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(stored.getIfTuisong());
		assertFalse(((CheckBox) start().findViewById(R.id.more_tuisong)).isChecked());
	}
}
