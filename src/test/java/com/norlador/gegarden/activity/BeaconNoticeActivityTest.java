/*
 * Tests how Bluetooth LE beacons seen by the home screen become notices. A known beacon starts
 * BeaconNoticeActivity with a greeting, and an unknown one starts nothing. The notice's open
 * button leads to the sight's album or to the overview, and cancel closes the notice. A beacon
 * that was opened or cancelled does not start a second notice.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MarkerPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconNoticeActivityTest {
	/**
	 * Robolectric's shadow stands behind the default adapter, so the tests can switch it on and
	 * read the scan callbacks it holds.
	 */
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	@Before
	public void homeScansWithBluetoothOn() {
		// Bluetooth must be on before home is built, so that home registers its scan callback
		// instead of asking to enable Bluetooth.
		shadowOf(adapter).setEnabled(true);
		Robolectric.buildActivity(MainActivityFirst.class).setup();
	}

	/**
	 * Feeds one scan result, at RSSI -50 with an empty record, through the one registered
	 * callback. Returns the activity that result started, or null if it started none.
	 */
	private Intent scan(String beacon) {
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(beacon), -50, new byte[0]);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Builds the notice from the intent that scan started and checks the greeting it shows.
	 */
	private BeaconNoticeActivity notice(String beacon, String text) {
		BeaconNoticeActivity notice = Robolectric.buildActivity(BeaconNoticeActivity.class, scan(beacon)).setup().get();
		assertEquals(text, ((TextView) notice.findViewById(R.id.notice_content)).getText().toString());
		return notice;
	}

	/**
	 * Clicking open must start the target screen and finish the notice.
	 */
	private Intent open(BeaconNoticeActivity notice, Class<?> target) {
		notice.findViewById(R.id.command_open).performClick();
		Intent opened = shadowOf(notice).getNextStartedActivity();
		assertEquals(target.getName(), opened.getComponent().getClassName());
		assertTrue(notice.isFinishing());
		return opened;
	}

	@Test
	public void openGoesToTheSightsAlbumOrTheOverviewAndTheBeaconIsNotOfferedAgain() {
		Intent album = open(notice("D3:A1:00:00:00:03", "欢迎进入扬州个园夏山,详情请点击!!!"),
				NewBeautySpotAlbumDetailActivity.class);
		assertEquals("夏山", ((MarkerPoint) album.getSerializableExtra("cur_beautySpot")).getTitle());
		// A null here means the handled beacon starts no second notice.
		assertNull(scan("D3:A1:00:00:00:03"));
		open(notice("D3:A1:00:00:00:01", "欢迎进入扬州个园,详情请点击!!!"), GaikuoActivity.class);
		assertNull(scan("D3:A1:00:00:00:01"));
	}

	@Test
	public void cancelStopsThatBeaconBackDoesNotCloseUnknownBeaconIsIgnored() {
		assertNull(scan("D3:A1:00:00:00:99"));
		BeaconNoticeActivity notice = notice("D3:A1:00:00:00:05", "欢迎进入扬州个园冬山,详情请点击!!!");
		// A back press alone must leave the notice open.
		MainActivityFirstTest.back(notice);
		assertFalse(notice.isFinishing());
		notice.findViewById(R.id.command_cancel).performClick();
		assertTrue(notice.isFinishing());
		assertNull(scan("D3:A1:00:00:00:05"));
		// Cancelling beacon 05 blocks only that beacon, so beacon 04 still starts a notice.
		assertNotNull(scan("D3:A1:00:00:00:04"));
	}
}
