/*
 * Holds one GATT connection for the screens that bind it. initialize finds the adapter. connect
 * closes any earlier connection and opens a new one. The callback then discovers services, picks
 * the serial characteristic, switches its notifications on and broadcasts each step. WriteValue
 * sends a command string to that characteristic, and the welder's replies come back as
 * ACTION_DATA_AVAILABLE broadcasts with the text under EXTRA_DATA. mBluetoothGatt and mSerial are
 * shared by connect, WriteValue and the callback, so a write made before service discovery has set
 * mSerial is dropped with a warning.
 */
package com.bluetooth.weld;

import java.util.UUID;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the GATT connection to the welder for TestActivity and SeekActivity, writes their commands
 * to the welder's serial characteristic and broadcasts what the welder sends back.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = "BluetoothLeService";

	/**
	 * Actions of the broadcasts this service sends, one per GATT event; a receiver must register
	 * for these exact strings to hear them.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	// Standard Client Characteristic Configuration descriptor, which switches notifications on.
	private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Stays null until initialize finds an adapter; connect refuses to run while it is null.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Set only by onServicesDiscovered and cleared by connect, so it always belongs to the current
	 * mBluetoothGatt or is null.
	 */
	private BluetoothGattCharacteristic mSerial;

	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only same-process callers in this package can reach the running
		 * instance through the binder.
		 */
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Must run before connect; returns false when the system has no BluetoothManager or the
	 * manager has no adapter.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	// A null address leaves the current connection as it is.
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "No adapter or no address to connect to");
			return false;
		}
		// Closing the previous connection first keeps at most one GATT client open, so a repeated
		// connect does not leak the old one.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		// Clearing the old characteristic stops WriteValue from writing one that came from the
		// closed connection before the new discovery finishes.
		mSerial = null;
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false,
				mGattCallback);
		return true;
	}

	public void WriteValue(String value) {
		if (mBluetoothGatt == null || mSerial == null) {
			Log.w(TAG, "Not connected: " + value + " not sent");
			return;
		}
		// The whole command goes in one write as bytes in the platform's default charset, so a
		// command such as LIF0I=40 is sent as its 8 bytes.
		mSerial.setValue(value.getBytes());
		mBluetoothGatt.writeCharacteristic(mSerial);
	}

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Discovery is started only after the connected broadcast; its result arrives later in
			// onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// On a failed discovery no SERVICES_DISCOVERED broadcast goes out and mSerial stays
			// null, so every later write is dropped.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				return;
			}
			// The welder's serial characteristic is the one that both notifies and takes writes.
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int p = c.getProperties();
					if ((p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
							&& (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
									| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						// The loop keeps overwriting the field, so when several characteristics
						// match, the last one found is used.
						mSerial = c;
					}
				}
			}
			if (mSerial != null) {
				// setCharacteristicNotification only enables delivery on the phone; the descriptor
				// write below is what asks the welder itself to notify.
				gatt.setCharacteristicNotification(mSerial, true);
				BluetoothGattDescriptor descriptor = mSerial.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
				if (descriptor != null) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(descriptor);
				}
			}
			// This is sent even when no serial characteristic was found, so a receiver cannot take
			// it as proof that writes will work.
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			// Each notification becomes one broadcast, so a reply split over several notifications
			// arrives as several strings.
			intent.putExtra(EXTRA_DATA, new String(characteristic.getValue()));
			sendBroadcast(intent);
		}
	};
}
