/*
 * Lets the user pick a reading from 0.0 to 9.9 in steps of 0.1 on a wheel labelled mmol/L. The
 * chosen label text goes to a PrioListenerFat4 callback. onCreate fills a 100-entry array, wraps
 * it in LocaWheelAdapter and starts the wheel at index 20. The wheel's change listener keeps the
 * latest index in position. Confirm looks that index up in the current adapter, reports the text
 * and dismisses the dialog, while cancel only dismisses.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

public class FatDialog4 extends Dialog implements android.view.View.OnClickListener {
	private static int theme = R.style.myDialog;
	private boolean scrolling = false;
	public Button softInfo = null;
	public Button softInfoButton = null;
	private LocaWheelAdapter<String> time_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView timeview = null;
	private int position;
	private Context context;
	private TextView fatTV;
	
	private int width;
	private int height;
	private LinearLayout date_layout;
	

	public FatDialog4(Context context, String time) {
		super(context, theme);
		this.context = context;
	}

	public interface PrioListenerFat4 {
		public void refreshFat4(String fat);
	}

	/**
	 * Receives the confirmed text; only the second and third constructors set it.
	 */
	PrioListenerFat4 lis;

	public FatDialog4(Context context, PrioListenerFat4 lis) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
	}
	
    public FatDialog4(Context context, PrioListenerFat4 lis,int width,int height) {
        super(context, theme);
        this.context = context;
        this.lis = lis;
        this.width = width;
        this.height = height;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fat_select_wheel);
		btn_sure = (Button) findViewById(R.id.btn_confirm);
		btn_sure.setOnClickListener(this);
		fatTV = (TextView) findViewById(R.id.fatTV);
		fatTV.setText("mmol/L");
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(
				width, height/3 + 10);
		date_layout.setLayoutParams(lparams_hours);
		
		timeview = (WheelView) findViewById(R.id.fat1);
		
		// Both loops run 0 to 9, so slots i*10+j cover all 100 entries, from "0.0" at index 0 to
		// "9.9" at index 99.
		final String[] values = new String[100];
		
		for (int i = 0; i <= 9; i++) {
			for (int j = 0; j <= 9; j++) {
				StringBuffer str=new StringBuffer();
				str.append(i).append(".").append(j);
				values[i*10+j]=str.toString();
			}
		}
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateTimes(timeview, values);
					// Only this listener writes position, so confirm reads the index the wheel
					// last reported.
					position = newValue;
				}
			}
		};
		
		timeview.addChangingListener(listener);
		updateTimes(timeview, values);
		// Index 20 is "2.0".
		timeview.setCurrentItem(20);
		timeview.setVisibleItems(5);
	}
	
	private void updateTimes(WheelView time, String[] strings) {
		time_adapter = new LocaWheelAdapter<String>(strings);
		timeview.setAdapter(time_adapter);
		timeview.setCyclic(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
		    // getItem returns null for a position outside 0 to 99, and the callback then gets
		    // null.
		    lis.refreshFat4(time_adapter.getItem(position));
			dismiss();
			break;
		}
	}
	 
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
