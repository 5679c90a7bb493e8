/*
 * Checks in onCreate that the phone has BLE and a Bluetooth adapter, and closes with a toast when
 * either is missing. Otherwise it lists the devices found by a legacy LE scan, which runs from
 * onResume until onPause or the Stop item. The scan callback adds a device on the UI thread only
 * when the list does not hold it yet. mScanning, set by scanLeDevice, decides which menu items
 * show. A tap on a row stops the scan and starts TestActivity with that device's name and address.
 */
package com.bluetooth.weld;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Scans for BLE devices while it shows and lists each one once; a tap on a row opens TestActivity
 * for that device.
 */
public class DeviceScanActivity extends Activity {
	private static final int REQUEST_ENABLE_BT = 1;

	private BluetoothAdapter mBluetoothAdapter;
	private ArrayAdapter<BluetoothDevice> mLeDeviceListAdapter;
	/**
	 * Holds what startLeScan returned, so a scan that fails to start leaves the menu showing Scan.
	 */
	private boolean mScanning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.title_devices);
		setContentView(R.layout.scanlayout);

		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			// Returning after finish keeps the rest of onCreate, which needs the adapter, from
			// running.
			return;
		}
		mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mLeDeviceListAdapter = new ArrayAdapter<BluetoothDevice>(this, R.layout.listitem_device) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// A recycled row is reused as it is; a new row is inflated only when there is none
				// to reuse.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.listitem_device, parent, false);
				}
				BluetoothDevice device = getItem(position);
				((TextView) view.findViewById(R.id.device_name)).setText(device.getName());
				((TextView) view.findViewById(R.id.device_address)).setText(device.getAddress());
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.listview1);
		listView.setAdapter(mLeDeviceListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BluetoothDevice device = mLeDeviceListAdapter.getItem(position);
				// Stopping the scan before leaving keeps the list from changing under the tap, and
				// onPause stops it again without harm.
				scanLeDevice(false);
				Intent intent = new Intent(DeviceScanActivity.this, TestActivity.class);
				intent.putExtra(TestActivity.EXTRAS_DEVICE_NAME, device.getName());
				intent.putExtra(TestActivity.EXTRAS_DEVICE_ADDRESS, device.getAddress());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mBluetoothAdapter.isEnabled()) {
			// The enable request opens as a separate activity; the scan below still starts at
			// once.
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
					REQUEST_ENABLE_BT);
		}
		// Clearing on each resume means the list shows only devices seen since the screen came
		// back.
		mLeDeviceListAdapter.clear();
		scanLeDevice(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanLeDevice(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Stop and Refresh show while scanning and Scan shows otherwise; scanLeDevice calls
		// invalidateOptionsMenu so this runs again after each change.
		menu.findItem(R.id.menu_stop).setVisible(mScanning);
		menu.findItem(R.id.menu_scan).setVisible(!mScanning);
		menu.findItem(R.id.menu_refresh).setVisible(mScanning);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_scan:
			mLeDeviceListAdapter.clear();
			scanLeDevice(true);
			return true;
		case R.id.menu_stop:
			scanLeDevice(false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			// The scan is stopped with the same callback object that started it.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		invalidateOptionsMenu();
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Scan results may arrive off the main thread, and the adapter and its ListView must
			// only be changed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// getPosition compares with equals, which for BluetoothDevice compares
					// addresses, so repeated advertisements of one device add a single row.
					if (mLeDeviceListAdapter.getPosition(device) < 0) {
						mLeDeviceListAdapter.add(device);
					}
				}
			});
		}
	};
}
