/*
 * Stand-in for the welder, a BLE device that is not rebuilt here. It plays the device through
 * Robolectric's Bluetooth shadows: it switches the phone's Bluetooth on, answers scans under its
 * name, accepts a GATT connection with one serial service, and echoes each command it is sent back
 * as two notifications a moment later, as the welder does.
 */
package welder;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;

public class WelderStandIn extends BluetoothGattCallback
		implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	public static final String NAME = "Welder";
	public static final String ADDRESS = "00:1B:35:12:34:56";
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final long ANSWER_DELAY_MS = 100;

	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic serial;
	private boolean silent;
	private String lastCommand;

	/** Switches the phone's Bluetooth (and its BLE feature) on and puts the welder in range. */
	public WelderStandIn(Context context) {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(this);
	}

	/** Advertises once: every running LE scan sees the welder. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(device, -50, new byte[0]);
		}
	}

	/** The last command the welder took, as text. */
	public String lastCommand() {
		return lastCommand;
	}

	/** A silent welder takes commands but sends no echo. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	@Override
	public void onNewGattConnection(final BluetoothGatt gatt) {
		app = shadowOf(gatt).getGattCallback();
		serial = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		serial.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(serial);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(serial);
		// The shadow now reports writes to this stand-in, which passes them on to the app.
		shadowOf(gatt).setGattCallback(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
						BluetoothProfile.STATE_CONNECTED);
			}
		}, ANSWER_DELAY_MS);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		app.onServicesDiscovered(gatt, status);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		app.onDescriptorWrite(gatt, descriptor, status);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			int status) {
		app.onCharacteristicWrite(gatt, characteristic, status);
		byte[] command = shadowOf(gatt).getLatestWrittenBytes();
		lastCommand = new String(command);
		if (silent) {
			return;
		}
		int half = command.length / 2;
		notifyLater(gatt, Arrays.copyOfRange(command, 0, half), ANSWER_DELAY_MS);
		notifyLater(gatt, Arrays.copyOfRange(command, half, command.length), 2 * ANSWER_DELAY_MS);
	}

	private void notifyLater(final BluetoothGatt gatt, final byte[] chunk, long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				serial.setValue(chunk);
				app.onCharacteristicChanged(gatt, serial, chunk);
			}
		}, delay);
	}
}
