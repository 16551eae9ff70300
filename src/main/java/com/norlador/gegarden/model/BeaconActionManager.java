/*
 * Keeps one static managerInstance, which the constructor sets when none exists or when the stored
 * one holds a different application context; getManagerInstance is an instance method that returns
 * it. The action list is read from assets on the first getActionById call and reused afterwards,
 * so the popped and canceled flags on its entries live as long as that manager. onLeScan runs for
 * each scan result and looks the device address up among the actions. getSightByName searches the
 * points returned by FileUtils.initData.
 */
package com.norlador.gegarden.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norlador.gegarden.activity.BeaconNoticeActivity;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.util.FileUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Scans for the beacons listed in assets/beacon_actions.xml (id = the beacon's Bluetooth address)
 * and shows BeaconNoticeActivity for a seen beacon whose action is neither popped nor canceled.
 * With Bluetooth off it asks to turn it on, and scans once it comes on.
 * The first manager made for the application is the shared one that keeps the actions' state.
 */
public class BeaconActionManager implements BluetoothAdapter.LeScanCallback {
	/**
	 * Request code sent with the enable-Bluetooth request, so the Activity can recognise the reply
	 * in onActivityResult.
	 */
	public static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Static, so it outlives each manager object; only the constructor replaces it.
	 */
	private static BeaconActionManager managerInstance;
	private Context context;
	/**
	 * Null until the first getActionById call fills it from assets.
	 */
	private List<BeaconAction> actions;

	public BeaconActionManager(Context context) {
		this.context = context.getApplicationContext();
		// Both sides hold application contexts, so managers made from different Activities of one
		// app compare equal here, and the first one stays stored.
		if (managerInstance == null || managerInstance.context != this.context) {
			managerInstance = this;
		}
	}

	public BeaconActionManager getManagerInstance() {
		return managerInstance;
	}

	/**
	 * Starts an LE scan at once when the adapter is on. Otherwise it registers a receiver for
	 * adapter state changes, then asks the user to turn Bluetooth on; the scan starts from that
	 * receiver when the state reaches on.
	 */
	public void askBloothIsOpen(Activity activity) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter.isEnabled()) {
			adapter.startLeScan(this);
		} else {
			// Registered on the application context, so it is unregistered through that same
			// context below.
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// Other states, such as turning on or off, are ignored and leave the receiver
					// registered.
					if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
						// Unregistering first makes the receiver run its scan start only once.
						context.unregisterReceiver(this);
						adapter.startLeScan(BeaconActionManager.this);
					}
				}
			}, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			// The scan does not wait for this result; the receiver above starts it.
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		}
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Called for every advertisement received, so the same beacon can be matched many times
		// during one scan.
		BeaconAction beaconAction = getActionById(device.getAddress());
		// Nothing in this class sets the popped or canceled flags, so until they are set
		// elsewhere, each further result from this beacon starts the notice again.
		if (beaconAction != null && !beaconAction.isPoped() && !beaconAction.isCanceled()) {
			Intent intent = new Intent(context, BeaconNoticeActivity.class);
			// NEW_TASK is required because the start comes from the application context rather
			// than an Activity; SINGLE_TOP sends a repeat to an instance already on top instead of
			// stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("beacon_id", beaconAction.beacon_id);
			intent.putExtra("action", beaconAction.action);
			intent.putExtra("parameter", beaconAction.parameter);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns the first action whose beacon_id equals id, or null when none does. On the first
	 * call XStream maps each beacon element to BeaconAction and its id child to beacon_id, and the
	 * parsed root is cast to the list.
	 */
	public BeaconAction getActionById(String id) {
		if (actions == null) {
			XStream xstream = new XStream(new DomDriver());
			xstream.alias("beacon", BeaconAction.class);
			xstream.aliasField("id", BeaconAction.class, "beacon_id");
			InputStream ips = null;
			try {
				ips = context.getAssets().open("beacon_actions.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			actions = (List<BeaconAction>) xstream.fromXML(ips);
		}
		// Each entry needs an id, because equals is called on beacon_id and a null one throws.
		for (BeaconAction beaconAction : actions) {
			if (beaconAction.beacon_id.equals(id)) {
				return beaconAction;
			}
		}
		return null;
	}

	/**
	 * Returns the first point whose title equals the given title, or null when none matches.
	 * initData is called again on every lookup, and a point with a null title throws.
	 */
	public MarkerPoint getSightByName(String title) {
		for (MarkerPoint point : FileUtils.initData(context)) {
			if (point.getTitle().equals(title)) {
				return point;
			}
		}
		return null;
	}
}
