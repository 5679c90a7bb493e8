/*
 * Lets the user pick a weld current and mode, sends them over a bound BluetoothLeService and shows
 * whether the device echoed them back. The seek bar or an electrode preset sets data. The send
 * menu item writes a command string, broadcasts append reply chunks to receivedata, and a delayed
 * runnable compares the two to set msend. msend chooses which menu icon is shown, and a second
 * runnable resets it. The current and mode are saved to preferences in onPause and restored in
 * onResume. A right swipe in mode 0 opens SeekActivity.
 */
package com.bluetooth.weld;

import android.app.ActionBar;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class TestActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	private final static String TAG = "test";

	/**
	 * Sent to SeekActivity as "0" or "1" by onTouchEvent; the two device keys are read from the
	 * starting intent and passed on unchanged.
	 */
	public static final String EXTRAS_ELECTRODE = "ELECTRODE";
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	private RadioGroup radioGroup;
	private RadioButton eno;
	private RadioButton e16;
	private RadioButton e20;
	private RadioButton e25;
	private RadioButton e32;
	private TextView textView;
	private TextView adjmode;
	private TextView adjmode1;
	private RadioGroup rg_indicate;
	private RadioButton gototig;
	private RadioButton gotomma;
	private SeekBar seekBar;
	private Spinner weldmode;

	private SlipButton myBtn1;
	private SlipButton myBtn2;

	/**
	 * Shown in textView and sent by senddata; the bar keeps it at progress + 10, but onResume can
	 * restore any stored number.
	 */
	private int data;
	private int checkid;
	/**
	 * Last command written; mdata compares it with receivedata.
	 */
	private String sendstring;
	/**
	 * Emptied by each send and grown by every ACTION_DATA_AVAILABLE chunk.
	 */
	private String receivedata;
	/**
	 * Send status read by onCreateOptionsMenu: 1 shows the ok item, 2 the fail item, anything else
	 * the send item.
	 */
	private int msend;

	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected = false;
	private String mDeviceName;
	private String mDeviceAddress;

	private CircleAnimation mAnimation;
	private GestureDetector mGesture;
	private MyGestureListener myGestureListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle("");

		setContentView(R.layout.testlayout);

		myGestureListener = new MyGestureListener();

		mGesture = new GestureDetector(this, myGestureListener);

		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		textView = (TextView) findViewById(R.id.dataresult);

		adjmode = (TextView) findViewById(R.id.adjmode);
		adjmode1 = (TextView) findViewById(R.id.adjmode1);

		eno = (RadioButton) findViewById(R.id.noelectrode);
		e16 = (RadioButton) findViewById(R.id.electrode1);
		e25 = (RadioButton) findViewById(R.id.electrode2);
		e32 = (RadioButton) findViewById(R.id.electrode3);

		weldmode = (Spinner) findViewById(R.id.weldmodeselect);
		weldmode.setOnItemSelectedListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.elctrodeselect);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedid) {
						// Each preset keeps progress equal to data - 10, e.g. electrode2 gives 54
						// and progress 44. When the value changes, setProgress fires
						// onProgressChanged, which recomputes the same 54 and redraws. The
						// no-electrode button matches no branch, so data and the bar keep their
						// values.
						checkid = 0;

						if (radioGroup.getCheckedRadioButtonId() == R.id.electrode1) {
							data = 40;
							seekBar.setProgress(30);
							textView.setText("40");
						} else if (radioGroup.getCheckedRadioButtonId() == R.id.electrode2) {
							data = 54;
							seekBar.setProgress(44);
							textView.setText("54");
						} else if (radioGroup.getCheckedRadioButtonId() == R.id.electrode3) {
							data = 75;
							seekBar.setProgress(65);
							textView.setText("75");
						}
					}
				});

		final Intent intent = getIntent();
		mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME);
		mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// The connection arrives later in onServiceConnected; until then mBluetoothLeService is
		// null and senddata writes nothing.
		boolean r = bindService(gattServiceIntent, mServiceConnection,
				BIND_AUTO_CREATE);
		Log.d(TAG, "Try to bindService=" + r);

		// Registered on every create and unregistered in every onDestroy, so the two calls stay
		// paired.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Example: progress 44 gives data 54.
						data = progress + 10;

						textView.setText("" + data);

						// The angle is three times data, e.g. 54 gives 162.0.
						mAnimation.mDrawingAngle = (data * 12.0f) / 4.0f;

						mAnimation.play();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
		//动画绘制
		RelativeLayout ll_layout = (RelativeLayout) findViewById(R.id.cycleLayout);
		// mAnimation must exist before any progress change reaches the listener; the first
		// programmatic change comes in onResume, after onCreate.
		mAnimation = new CircleAnimation(this);
		mAnimation.setRect(80F, 10F, 220F, 150F);
		ll_layout.addView(mAnimation);
		mAnimation.render();
		//小圆点的绘制
		rg_indicate = (RadioGroup) findViewById(R.id.rg_indicate);
		gototig = (RadioButton) findViewById(R.id.gototig);
		gotomma = (RadioButton) findViewById(R.id.gotomma);
		
		// The first dot starts with the current-page icon; onResume and onItemSelected later set
		// both the check state and the icon from the spinner mode.
		gototig.setButtonDrawable(R.drawable.icon_point_c);
		gotomma.setButtonDrawable(R.drawable.icon_point_n);
		gototig.setPadding(10, 10, 10, 10);
		gotomma.setPadding(10, 10, 10, 10);
		gototig.setChecked(false);
	}

	// 滑动控制定义
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first so the listener can raise rightslide; clearing the flag here
		// makes one swipe act only once.
		mGesture.onTouchEvent(event);
		// 如果有right滑动事件触发
		if (myGestureListener.rightslide) {
			myGestureListener.rightslide = false;
			
			// Only mode 0 moves on; in other modes the swipe is dropped.
			if (weldmode.getSelectedItemPosition() == 0) {
				Intent intent = new Intent(TestActivity.this, SeekActivity.class);

				intent.putExtra(EXTRAS_DEVICE_NAME, mDeviceName);
				intent.putExtra(EXTRAS_DEVICE_ADDRESS, mDeviceAddress);
				// "0" when none of the three sized electrodes is checked (including the
				// no-electrode button), otherwise "1".
				if (radioGroup.getCheckedRadioButtonId() != R.id.electrode1
						&& radioGroup.getCheckedRadioButtonId() != R.id.electrode2
						&& radioGroup.getCheckedRadioButtonId() != R.id.electrode3)
					intent.putExtra(EXTRAS_ELECTRODE, "0");
				else
					intent.putExtra(EXTRAS_ELECTRODE, "1");

				startActivity(intent);
				finish();
			}
		}
		// Consumes every touch event, swipe or not.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.senddata, menu);

		// Exactly one of the three items is visible at a time.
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
			// senddata schedules the check at 1 s, so the ok or fail icon shows from about 1 s
			// until this reset at 3 s; tapping the icon resets it sooner.
			mHandler.postDelayed(mreturn, 3000);
			return true;
		case R.id.menu_sentfail:
			msend = 0;
			invalidateOptionsMenu();
			return true;
		case R.id.menu_sentok:
			msend = 0;
			invalidateOptionsMenu();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 读取数据
		SharedPreferences myPref = this.getPreferences(MODE_PRIVATE);
		// Values are stored as decimal strings; missing keys default to "0".
		int i = Integer.parseInt(myPref.getString("焊接电流", "0"), 10);
		int k = Integer.parseInt(myPref.getString("焊接方式", "0"), 10);
		// Inverts data = progress + 10 and clamps below 10. The text and data are set after
		// setProgress, so the stored value wins over the listener's value, e.g. a stored 5 shows 5
		// while the bar sits at 0.
		if (i < 10)
			seekBar.setProgress(0);
		else
			seekBar.setProgress(i - 10);
		textView.setText("" + i);
		data = i;
		weldmode.setSelection(k);
		
		// Same layout switch as onItemSelected, so the dot and electrode controls match the
		// restored mode.
		if (k == 0) {
			gototig.setChecked(true);
			gototig.setButtonDrawable(R.drawable.icon_point_c);
			adjmode.setVisibility(View.VISIBLE);
			adjmode1.setVisibility(View.VISIBLE);
			eno.setVisibility(View.VISIBLE);
			e16.setVisibility(View.VISIBLE);
			e25.setVisibility(View.VISIBLE);
			e32.setVisibility(View.VISIBLE);
		} else {
			gototig.setChecked(false);
			gototig.setButtonDrawable(R.drawable.icon_point_n);
			adjmode.setVisibility(View.INVISIBLE);
			adjmode1.setVisibility(View.INVISIBLE);
			eno.setVisibility(View.INVISIBLE);
			e16.setVisibility(View.INVISIBLE);
			e25.setVisibility(View.INVISIBLE);
			e32.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Written as strings under the keys onResume reads; commit writes them before returning.
		int j = weldmode.getSelectedItemPosition();
		// 保存数据
		SharedPreferences myPref = TestActivity.this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = myPref.edit();
		editor.putString("焊接电流", "" + data);
		editor.putString("焊接方式", "" + j);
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
		// Runs even on a configuration change, because each new instance registers again in
		// onCreate.
		unregisterReceiver(mGattUpdateReceiver);
		// Drops pending mdata and mreturn runs so they do not touch this destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Mode 0 shows the electrode controls and marks the first dot; other modes hide them with
		// INVISIBLE, which keeps their layout space.
		if (weldmode.getSelectedItemPosition() == 0) {
			gototig.setChecked(true);
			gototig.setButtonDrawable(R.drawable.icon_point_c);
			adjmode.setVisibility(View.VISIBLE);
			adjmode1.setVisibility(View.VISIBLE);
			eno.setVisibility(View.VISIBLE);
			e16.setVisibility(View.VISIBLE);
			e25.setVisibility(View.VISIBLE);
			e32.setVisibility(View.VISIBLE);
		} else {
			gototig.setChecked(false);
			gototig.setButtonDrawable(R.drawable.icon_point_n);
			adjmode.setVisibility(View.INVISIBLE);
			adjmode1.setVisibility(View.INVISIBLE);
			eno.setVisibility(View.INVISIBLE);
			e16.setVisibility(View.INVISIBLE);
			e25.setVisibility(View.INVISIBLE);
			e32.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// 显示连接信息
	private void ShowDialog() {
		Toast.makeText(TestActivity.this, "连接成功，现在可以正常通信！",
				Toast.LENGTH_SHORT).show();
	}

	// 定义服务连接
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// On failure the screen closes; the log line below runs in both branches.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			} else {
				// Connects to the device the scan screen passed; null keeps the service's connection.
				mBluetoothLeService.connect(mDeviceAddress);
			}
			Log.e(TAG, "mBluetoothLeService is okay");
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	// 定义发送信息动作
	void senddata() {
		// Example: mode 0 with data 54 gives "LIF0I=54"; any other mode gives "LIF1I=54".
		int j = weldmode.getSelectedItemPosition();

		if (j == 0)
			sendstring = "LIF0I=" + data;
		else
			sendstring = "LIF1I=" + data;
		// Cleared before writing so only replies to this command are compared.
		receivedata = "";
		if (mBluetoothLeService != null)
			mBluetoothLeService.WriteValue(sendstring);
		// The check runs even when nothing was written; with receivedata still empty it sets msend
		// to 2.
		mHandler.postDelayed(mdata, 1000);
	}

	// 复位发送状态
	private Runnable mreturn = new Runnable() {
		@Override
		public void run() {
			msend = 0;
			invalidateOptionsMenu();
		}
	};
	// 数据接收比较
	private Runnable mdata = new Runnable() {
		@Override
		public void run() {
			// Needs an exact match of all joined chunks, e.g. "LIF0I=" then "54" in two broadcasts
			// still matches "LIF0I=54".
			if (sendstring.equals(receivedata)) {
				msend = 1;
				invalidateOptionsMenu();
			} else {
				msend = 2;
				invalidateOptionsMenu();
			}
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				mConnected = true;
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				mConnected = false;
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// Service discovery also counts as connected and is the only event that shows the
				// toast.
				mConnected = true;
				ShowDialog();
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				// This local shadows the data field; the chunk goes only into receivedata.
				String data = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
				if (data != null) {
					receivedata = receivedata + data;
				}
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so mdata and mreturn run there and may update
	 * the menu.
	 */
	private final Handler mHandler = new Handler();
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		// No branch in onReceive handles ACTION_UUID, so these broadcasts change nothing.
		intentFilter.addAction(BluetoothDevice.ACTION_UUID);
		return intentFilter;
	}

}
