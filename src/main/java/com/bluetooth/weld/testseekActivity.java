/*
 * Test screen pairing a seek bar with a circle animation: progress maps to data = progress + 20,
 * which is shown as text and drives the drawing angle. Picking a weld mode in the spinner shows a
 * toast with that mode's name. Both slip buttons report to this activity, whose handler ignores
 * them.
 */
package com.bluetooth.weld;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class testseekActivity extends Activity implements AdapterView.OnItemSelectedListener, OnChangedListener {
	private SeekBar seekBar;
    private TextView textView;
    private Spinner weldmode;

    private int data;
    private boolean ismma;
	
	private CircleAnimation mAnimation;
	
	private SlipButton myBtn1;
	private SlipButton myBtn2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        ActionBar actionBar = getActionBar();
        actionBar.setTitle("");
    
		setContentView(R.layout.testseeklayout);
		
		myBtn1 = (SlipButton)findViewById(R.id.slipBtn1);
		myBtn1.SetOnChangedListener(this);
		
		myBtn2 = (SlipButton)findViewById(R.id.slipBtn2);
		myBtn2.SetOnChangedListener(this);
	
		weldmode = (Spinner)findViewById(R.id.weldmodeselect);
		weldmode.setOnItemSelectedListener(this);
		
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        textView = (TextView) findViewById(R.id.dataresult);
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Example: progress 20 gives data 40 and an angle of 40 * 27 / 20 = 54.0.
				data = progress + 20;

		        textView.setText("" + data);
		        
		        mAnimation.mDrawingAngle = (data * 27.0f) / 20.0f;
				
		        mAnimation.play();
			}
		});

        RelativeLayout ll_layout = (RelativeLayout) findViewById(R.id.cycleLayout);
		// Created after the listener is set but inside onCreate, before any user drag can call
		// play().
		mAnimation = new CircleAnimation(this);
		mAnimation.setRect(45F, 10F, 255F, 220F);
		ll_layout.addView(mAnimation);
 
		mAnimation.render();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
        // The spinner position indexes this resource array, so its order must match the spinner
        // entries.
        String[] weldmodes = getResources().getStringArray(R.array.weldmode);
        Toast.makeText(this, "按住" + weldmodes[position], Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void OnChanged(boolean CheckState) {
		
	}
}
