/*
 * Shows a splash layout, then opens the device scan screen after a delay and closes itself.
 * onCreate posts the delayed switch on the main-thread handler. onDestroy drops any callback still
 * pending on that handler.
 */
package com.bluetooth.weld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class LianyanActivity extends Activity {
	private TextView mDataField;
	public final Handler mHandler = new Handler();
	/**
	 * Splash duration in milliseconds: the posted runnable fires 2000 ms after onCreate.
	 */
	private static final long show_PERIOD = 2000;
	private static final int showlianyan_ENABLE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("");
		setContentView(R.layout.liayan);
		Showlianyan(true);
	}

	// 启动画面显示 show_PERIOD 毫秒后进入设备扫描界面
	private void Showlianyan(final boolean enable) {
		if (enable) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					gotoSecondActivity(mDataField);
				}
			}, show_PERIOD);

		}
	}

	public void gotoSecondActivity(View v) {
		Intent it = new Intent(this, DeviceScanActivity.class);
		startActivity(it);
		// Finishing removes the splash from the back stack, so pressing Back on the scan screen
		// does not return here.
		finish();
	}

	// Leaving during the splash cancels the pending start of the scan screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

}
