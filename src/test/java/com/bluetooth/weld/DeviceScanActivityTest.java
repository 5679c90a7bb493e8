/*
 * Runs the scan screen under Robolectric with Host and the welder from WelderStandIn. It covers
 * the listing without duplicates, the tap that opens TestActivity, the Stop and Scan items, the
 * closing on phones without BLE or Bluetooth, and the request to switch Bluetooth on. Scan results
 * reach the list through runOnUiThread, so each test idles the main looper before it reads the
 * list.
 */
package com.bluetooth.weld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import welder.WelderStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {
	@Test
	public void listsTheWelderOnceAndOpensItsScreenOnATap() {
		WelderStandIn welder = Host.start();
		DeviceScanActivity scan = Robolectric.setupActivity(DeviceScanActivity.class);
		// Two advertisements of one device must still give one row, because the callback skips a
		// device already listed.
		welder.advertise();
		welder.advertise();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) scan.findViewById(R.id.listview1);
		assertEquals(1, list.getAdapter().getCount());
		// Passing no view to recycle takes the branch where getView inflates a fresh row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(WelderStandIn.NAME, ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		assertEquals(WelderStandIn.ADDRESS, ((TextView) row.findViewById(R.id.device_address)).getText().toString());

		assertTrue(shadowOf(list).performItemClick(0));
		shadowOf(Looper.getMainLooper()).idle();
		// After the tap the menu offers Scan again, which shows the tap stopped the scan.
		assertTrue(Host.shows(scan, "Scan"));
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(WelderStandIn.NAME, next.getStringExtra(TestActivity.EXTRAS_DEVICE_NAME));
		assertEquals(WelderStandIn.ADDRESS, next.getStringExtra(TestActivity.EXTRAS_DEVICE_ADDRESS));
	}

	@Test
	public void stopEndsTheScanAndScanStartsItAgain() {
		WelderStandIn welder = Host.start();
		DeviceScanActivity scan = Robolectric.setupActivity(DeviceScanActivity.class);
		ListView list = (ListView) scan.findViewById(R.id.listview1);
		// setupActivity runs onResume, which starts the scan, so Stop is offered first.
		assertTrue(Host.shows(scan, "Stop"));

		shadowOf(scan).clickMenuItem(R.id.menu_stop);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.shows(scan, "Scan"));
		welder.advertise();
		shadowOf(Looper.getMainLooper()).idle();
		// An advertisement made while the scan is stopped must not reach the list.
		assertEquals(0, list.getAdapter().getCount());

		// Scan clears the list and starts again, so one advertisement now gives one row.
		shadowOf(scan).clickMenuItem(R.id.menu_scan);
		welder.advertise();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aPhoneWithoutBleOrBluetoothIsToldSoAndTheScreenCloses() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Android goes on to onDestroy when onCreate finishes, so only onCreate runs.
		DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).create().get();
		// The BLE feature has not been set yet, so onCreate stops at its first check.
		assertEquals(scan.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
		assertTrue(scan.isFinishing());

		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// With BLE present but no adapter, onCreate stops at the second check instead.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		scan = Robolectric.buildActivity(DeviceScanActivity.class).create().get();
		assertEquals(scan.getString(R.string.error_bluetooth_not_supported), ShadowToast.getTextOfLatestToast());
		assertTrue(scan.isFinishing());
	}

	@Test
	public void aPhoneWithBluetoothOffIsAskedToSwitchItOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		DeviceScanActivity scan = Robolectric.setupActivity(DeviceScanActivity.class);
		// The adapter starts switched off here, so onResume's enable request is the next activity
		// started.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(scan).getNextStartedActivity().getAction());
	}
}
