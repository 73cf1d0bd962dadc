/*
 * Lets the user pick a percentage from 0.0% to 30.0% in steps of 0.1 on a single wheel, and sends
 * the chosen label text to a PrioListenerGlucose callback. onCreate inflates its own wheel layout,
 * sizes the wheel area and builds a 301-entry array. It wraps the array in LocaWheelAdapter and
 * starts the wheel at index 20. The change listener keeps the latest index in position. Confirm
 * looks that index up in the current adapter, reports the text and dismisses.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.solvelia.tyjy.pub.R;

public class GlucoseDialog extends Dialog implements android.view.View.OnClickListener {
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

	private int width;
	private int height;
	private LinearLayout date_layout;

	
	public GlucoseDialog(Context context, String time) {
		super(context, theme);
		this.context = context;
	}

	public interface PrioListenerGlucose {
		public void refreshGlucose(String fat);
	}

	/**
	 * Receives the confirmed text; only the second and third constructors set it.
	 */
	PrioListenerGlucose lis;

	public GlucoseDialog(Context context, PrioListenerGlucose lis) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
	}

	public GlucoseDialog(Context context, PrioListenerGlucose lis, int width, int height) {
		super(context, theme);
		this.context = context;
		this.lis = lis;

		this.width = width;
		this.height = height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glucose_select_wheel);
		btn_sure = (Button) findViewById(R.id.btn_confirm);
		btn_sure.setOnClickListener(this);
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		// The height is a third of the given height plus 10 pixels, so 1920 gives 650.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height/3 + 10);
		date_layout.setLayoutParams(lparams_hours);
		
		timeview = (WheelView) findViewById(R.id.glucose);
		
		final String[] values = new String[301];

		for (int i = 0; i < 30; i++) {
			for (int j = 0; j <= 9; j++) {
				StringBuffer str = new StringBuffer();
				// The percent sign is part of each label, so index 65 yields "6.5%" and the
				// callback text carries the sign.
				str.append(i).append(".").append(j).append("%");
				values[i * 10 + j] = str.toString();
			}
		}
		// Filling slot 300 continues the sequence after "29.9%" and leaves no null item for
		// LocaWheelAdapter.getItem to call toString on.
		values[300]="30.0%";
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateTimes(timeview, values);
					position = newValue;
				}
			}
		};
		
		
		timeview.addChangingListener(listener);
		updateTimes(timeview, values);
		// Index 20 is "2.0%".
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
			// position comes only from the change listener, and a value outside 0 to 300 makes
			// getItem return null.
			lis.refreshGlucose(time_adapter.getItem(position));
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
