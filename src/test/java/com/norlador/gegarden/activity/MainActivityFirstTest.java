/*
 * Tests the home screen. Each tile starts its screen, and the banner pager moves its dot
 * indicator. The call tile asks before dialling, and back must be pressed twice within two seconds
 * to exit. When Bluetooth is off, home asks to turn it on and starts a beacon scan once the
 * adapter reports it is on.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlador.gegarden.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFirstTest {

	private static MainActivityFirst home() {
		return Robolectric.buildActivity(MainActivityFirst.class).setup().get();
	}

	/**
	 * A fresh home for each click keeps the started-activity queue down to that click's intent.
	 */
	private Intent clickAndGetStarted(int id) {
		MainActivityFirst home = home();
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Sends a full back press as key down followed by key up.
	 */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachTileStartsTheScreenItNames() {
		// The tiles and screens pair up by index. The transport tile opens the same screen as the
		// info tile, told apart by its config extra.
		int[] tiles = { R.id.linearLayout11, R.id.linearLayout12, R.id.linearLayout111,
				R.id.linearLayout121, R.id.linearLayout1111, R.id.linearLayout1211, R.id.navi_top_right };
		Class<?>[] screens = { MapNavigateActivity.class, LocalListActivity.class, MoreYoujiActivity.class,
				NoticeListActivity.class, MoreInfoDesActivity.class, MoreActivity.class, GaikuoActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			Intent started = clickAndGetStarted(tiles[i]);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		assertEquals("jiaotong", clickAndGetStarted(R.id.linearLayout1111).getStringExtra("config"));
	}

	@Test
	public void mapAndMoreTilesReplaceHome() {
		MainActivityFirst home = home();
		home.findViewById(R.id.linearLayout11).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void bannerShowsFourImagesAndTheDotFollowsThePage() {
		MainActivityFirst home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.navi_viewPager);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.navi_viewGroup);
		int[] images = { R.drawable.navi_1, R.drawable.navi_2, R.drawable.navi_3, R.drawable.navi_4 };
		assertEquals(4, pager.getAdapter().getCount());
		// The pager keeps neighbouring pages as children too, so the test checks that the shown
		// images include the current one. The dot at the current index is then the only selected
		// dot.
		for (int page = 3; page >= 0; page--) {
			pager.setCurrentItem(page);
			String shown = "";
			for (int i = 0; i < pager.getChildCount(); i++)
				shown += shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId() + " ";
			assertTrue(shown.contains(images[page] + " "));
			for (int i = 0; i < 4; i++)
				assertEquals(i == page ? R.drawable.point_selected : R.drawable.point_normal,
						shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void callTileAsksThenDialsTheNumberCancelCloses() {
		// With Bluetooth on, home starts no enable request, which would come first in the started
		// queue.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainActivityFirst home = home();
		String tel = home.getString(R.string.tel1);
		// Cancel first, then confirm. The dialog shows the number both times, and only the confirm
		// starts a call.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			home.findViewById(R.id.navi_call).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(tel, shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			// Idling the looper lets the dialog's dismissal run before the check.
			ShadowLooper.idleMainLooper();
			assertFalse(dialog.isShowing());
		}
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
		// Exactly one activity was started, so cancel did not dial.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void secondBackWithinTwoSecondsExitsALaterOneOnlyToastsAgain() throws Exception {
		SecurityManager previous = System.getSecurityManager();
		// This security manager allows everything but turns System.exit into an exception. The
		// test can then see the exit status while the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			MainActivityFirst home = home();
			back(home);
			assertEquals(home.getString(R.string.doubleclick_exit), ShadowToast.getTextOfLatestToast());
			// Waiting 2.1 s passes the two-second window, so the next back press only toasts
			// again.
			Thread.sleep(2100);
			back(home);
			assertEquals(2, ShadowToast.shownToastCount());
			assertFalse(home.isFinishing());
			// A third press within the window exits with status 0 and finishes home.
			assertEquals("exit 0", assertThrows(SecurityException.class, () -> back(home)).getMessage());
			assertTrue(home.isFinishing());
		} finally {
			// Restores the previous manager so later tests can exit normally.
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void bluetoothOffAsksToTurnItOnAndScansOnceItIsOn() {
		MainActivityFirst home = home();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(home).getNextStartedActivityForResult().intent.getAction());
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth off, home registers no scan callback.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		shadowOf(adapter).setEnabled(true);
		// Sending the state-change broadcast, then idling, lets home react to the adapter turning
		// on.
		home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_ON));
		ShadowLooper.idleMainLooper();
		// Beacon 01 is a known beacon, so the scan it feeds starts a notice.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("D3:A1:00:00:00:01"), -50, new byte[0]);
		assertEquals(BeaconNoticeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
