/*
 * Welding-parameter screen with two switches and two percentage seek bars, sent to the device
 * through a bound BLE service. Pressing send builds a command string and writes it. One second
 * later the reply text gathered by the broadcast receiver is compared with it, and the menu shows
 * an ok or fail item. Three seconds after sending, the menu returns to the send item. Settings are
 * saved to preferences in onPause and restored in onResume. A left swipe opens TestActivity.
 */
package com.bluetooth.weld;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class SeekActivity extends Activity implements OnChangedListener{
	// SlipButton实例
	private SlipButton myBtn1;
	private SlipButton myBtn2;

	private Button myBtn3;
	/**
	 * Last command written by senddata; mdata compares it with receivedata.
	 */
	private String sendstring;
	/**
	 * Menu state read by onCreateOptionsMenu: 0 shows send, 1 shows sent-ok, 2 shows sent-fail.
	 */
	private int msend;

	/**
	 * Reply text collected from data notifications since the last send; senddata resets it to "".
	 */
	private String receivedata;
	private SeekBar seekBarforce;
	private SeekBar seekBarhot;
	private RadioGroup radioGroup;
	private Spinner weldmode;
	private TextView forcedata;
	private TextView hotdata;
	/**
	 * Arc-force and hot-start percentages from the seek bars or onResume defaults, written to
	 * preferences in onPause and into the command in senddata.
	 */
	private int data1, data2;
	private RadioGroup rg_indicate;

	private GestureDetector mGesture;
	private RadioButton gotomma, gototig;
	private MyGestureListener myGestureListener;
	private String electrodeselect;

	
	private final static String TAG = "test";

	private BluetoothLeService mBluetoothLeService;
	private String mDeviceName;
	private String mDeviceAddress;

	private boolean mConnected = false;
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {

			// The binder is the service's LocalBinder, which hands back the service object. If
			// initialize fails the screen closes, since nothing could be written.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;

		}
	};
	
	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device. This can be a
	// result of read or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A bare connection does not set mConnected; only service discovery marks the link as
			// usable.
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				// 连接状态在发现服务后才更新
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				mConnected = false;
				invalidateOptionsMenu();
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				mConnected = true;
				invalidateOptionsMenu();
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				String data = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
				if (data != null) {
					// Pieces are appended, so a reply split over several notifications is compared
					// as one string.
					receivedata += data;
				}

			}
		}
	};
	/**
	 * Runs 3 s after a send, so the ok/fail item shown by mdata at 1 s stays visible for about 2
	 * s.
	 */
	private Runnable mreturn = new Runnable() {
		@Override
		public void run() {

			msend = 0;
			invalidateOptionsMenu();

		}
	};
	private final Handler mHandler = new Handler();
	private Runnable mdata = new Runnable() {
		@Override
		public void run() {
			// An exact match is needed: sending "VRD1ANS0F30H30" counts as ok only if those same
			// characters arrived within the second.
			if (sendstring.equals(receivedata)) {
				msend = 1;
				invalidateOptionsMenu();
			} else {
				msend = 2;
				invalidateOptionsMenu();
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("");

		setContentView(R.layout.seeklayout);
		rg_indicate = (RadioGroup) findViewById(R.id.rg_indicate);
		gototig = (RadioButton) findViewById(R.id.gototig);
		gotomma = (RadioButton) findViewById(R.id.gotomma);

		gototig.setButtonDrawable(R.drawable.icon_point_n);
		gotomma.setButtonDrawable(R.drawable.icon_point_c);

		gototig.setPadding(10, 10, 10, 10);
		gotomma.setPadding(10, 10, 10, 10);
		// 实例化控件
		myBtn1 = (SlipButton) findViewById(R.id.slipBtn1);
		// 设置改变事件监听器
		myBtn1.SetOnChangedListener(this);

		myBtn2 = (SlipButton) findViewById(R.id.slipBtn2);
		// 设置改变事件监听器
		myBtn2.SetOnChangedListener(this);

		seekBarforce = (SeekBar) findViewById(R.id.seekBar1);

		seekBarhot = (SeekBar) findViewById(R.id.seekBar2);
		forcedata = (TextView) findViewById(R.id.forcedata);
		hotdata = (TextView) findViewById(R.id.hotdata);

		myGestureListener = new MyGestureListener();
		mGesture = new GestureDetector(this, myGestureListener);
		// The extras are read with TestActivity's keys; electrodeselect picks the defaults in
		// onResume.
		final Intent intent = getIntent();
		mDeviceName = intent.getStringExtra(TestActivity.EXTRAS_DEVICE_NAME);
		mDeviceAddress = intent.getStringExtra(TestActivity.EXTRAS_DEVICE_ADDRESS);
		electrodeselect =intent.getStringExtra(TestActivity.EXTRAS_ELECTRODE);
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);

		// bindService is called inside the log argument, so binding happens even though it reads
		// as a log line.
		Log.d(TAG,
				"Try to bindService="
						+ bindService(gattServiceIntent, mServiceConnection,
								BIND_AUTO_CREATE));

		// 注册广播
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

		seekBarforce
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						data1 = progress;
						// Progress is shown as a signed percentage, e.g. 25 becomes "+25%".
						forcedata.setText("+" + data1 + "%");

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
		seekBarhot.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						data2 = progress;
						hotdata.setText("+" + data2 + "%");

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
	}

	@Override
	public void OnChanged(boolean CheckState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGesture.onTouchEvent(event);
		// The gesture listener sets leftslide. It is cleared before leaving, so a later touch
		// cannot start the screen again.
		if (myGestureListener.leftslide) {
			myGestureListener.leftslide = false;
			Intent it = new Intent(this, TestActivity.class);
			startActivity(it);
			finish();
		}
		return true;

	}


	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences myPref = getPreferences(Context.MODE_PRIVATE);
		// Electrode "1" forces both values to 30. Otherwise the saved values are restored, with
		// "0" used when nothing was saved.
		if (electrodeselect.equals("1")) {
			data1 = 30;
			data2 = 30;
			seekBarforce.setProgress(data1);
			forcedata.setText("+" + data1 + "%");
			seekBarhot.setProgress(data2);
			hotdata.setText("+" + data2 + "%");
		} else {
			// 恢复上次保存的设置
			int saved = Integer.parseInt(myPref.getString("电弧推力", "0"), 10);
			seekBarforce.setProgress(saved);
			forcedata.setText("+" + saved + "%");
			saved = Integer.parseInt(myPref.getString("热起弧", "0"), 10);
			seekBarhot.setProgress(saved);
			hotdata.setText("+" + saved + "%");
		}
		// Bitmask written by onPause: bit 1 is myBtn1 and bit 2 is myBtn2. For example, 2 turns on
		// only myBtn2 and 3 turns on both.
		int vrd_ans = Integer.parseInt(myPref.getString("VRD与防粘", "0"), 10);
		if ((vrd_ans & 1) != 0) {
			myBtn1.setnowchoose(true);
		} else {
			myBtn1.setnowchoose(false);
		}
		// Queues a redraw so the switch shows the restored state.
		myBtn1.postInvalidate();
		if ((vrd_ans & 2) != 0) {
			myBtn2.setnowchoose(true);
		} else {
			myBtn2.setnowchoose(false);

		}
		myBtn2.postInvalidate();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.senddata, menu);
		// Exactly one of the three items is visible for each msend value. Any value other than 1
		// or 2 falls back to send.
		if (msend == 1) {
			menu.findItem(R.id.menu_send).setVisible(false);
			menu.findItem(R.id.menu_sentok).setVisible(true);
			menu.findItem(R.id.menu_sentfail).setVisible(false);
		} else if (msend == 2) {
			menu.findItem(R.id.menu_send).setVisible(false);
			menu.findItem(R.id.menu_sentok).setVisible(false);
			menu.findItem(R.id.menu_sentfail).setVisible(true);
		} else {
			menu.findItem(R.id.menu_send).setVisible(true);
			menu.findItem(R.id.menu_sentok).setVisible(false);
			menu.findItem(R.id.menu_sentfail).setVisible(false);

		}
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_send:
			senddata();
			// senddata has already posted mdata at 1 s; mreturn at 3 s then restores the send
			// item.
			mHandler.postDelayed(mreturn, 3000);
			return true;

		case R.id.menu_sentok:
			// Dismisses the result early; the mreturn still pending sets msend to 0 again when it
			// runs.
			msend = 0;
			invalidateOptionsMenu();
			return true;

		case R.id.menu_sentfail:
			msend = 0;
			invalidateOptionsMenu();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Packs the switches into the bitmask that onResume unpacks.
		int vrdans_ans = 0;
		if (myBtn1.getnowchoose()) {
			vrdans_ans |= 1;
		}
		if (myBtn2.getnowchoose()) {
			vrdans_ans |= 2;
		}

		SharedPreferences myPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPref.edit();
		// 保存
		editor.putString("电弧推力", "" + data1);
		editor.putString("热起弧", "" + data2);
		editor.putString("VRD与防粘", "" + vrdans_ans);

		// commit writes synchronously before onPause returns.
		editor.commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A rotation keeps the binding, so the service and its welder connection outlive the
		// recreation; SeekActivity and a TestActivity opened from it do not connect again.
		if (!isChangingConfigurations()) {
			unbindService(mServiceConnection);
		}
		unregisterReceiver(mGattUpdateReceiver);
		// Removes pending mdata and mreturn so they cannot touch the menu after destroy.
		mHandler.removeCallbacksAndMessages(null);
	}

	void senddata() {
		String ans, vrd;
		if (myBtn1.getnowchoose()) {
			ans = "ANS1";
		} else {
			ans = "ANS0";
		}
		if (myBtn2.getnowchoose()) {
			vrd = "VRD1";
		} else {
			vrd = "VRD0";
		}
		// For example, both switches on with 30 and 45 gives "VRD1ANS1F30H45".
		sendstring = vrd + ans + "F" + data1 + "H" + data2;
		receivedata = "";
		// Without a bound service nothing is written, but mdata still runs. Since receivedata
		// stays "" unless data arrives, the check reports failure.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.WriteValue(sendstring);
		}
		mHandler.postDelayed(mdata, 1000);
	}

	// 需要监听的广播动作
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Actions the receiver expects from BluetoothLeService, together with the platform's UUID
		// broadcast.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BluetoothDevice.ACTION_UUID);
		return intentFilter;
	}

}
