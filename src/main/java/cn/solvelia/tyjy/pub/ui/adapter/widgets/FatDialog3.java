/*
 * Lets the user pick a reading from 0.0 to 4.9 in steps of 0.1 on a wheel labelled mmol/L,
 * followed by one last slot holding an empty string. The chosen label text goes to a
 * PrioListenerFat3 callback. onCreate builds the 51-entry array, wraps it in LocaWheelAdapter and
 * starts the wheel at index 10. The change listener records each new index in position. Confirm
 * looks that index up in the current adapter, passes the text on and dismisses.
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

//精确至0.1
public class FatDialog3 extends Dialog implements android.view.View.OnClickListener {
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

	public FatDialog3(Context context, String time) {
		super(context, theme);
		this.context = context;
	}

	public interface PrioListenerFat3 {
		public void refreshFat3(String fat);
	}

	/**
	 * Receives the confirmed text; the constructors that take a PrioListenerFat3 set it.
	 */
	PrioListenerFat3 lis;

	public FatDialog3(Context context, PrioListenerFat3 lis) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
	}

	/**
	 * Only this constructor stores the size used for the wheel area.
	 */
	public FatDialog3(Context context, PrioListenerFat3 lis, int width, int height) {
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
		// The height is a third of the given height plus 10 pixels, so 1500 gives 510.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);

		timeview = (WheelView) findViewById(R.id.fat1);

		// Slot i*10+j holds "i.j", so index 0 is "0.0" and index 49 is "4.9". The loops fill only
		// slots 0 to 49.
		final String[] values = new String[51];
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j <= 9; j++) {
				StringBuffer str = new StringBuffer();
				str.append(i).append(".").append(j);
				values[i * 10 + j] = str.toString();
			}
		}
		// Setting slot 50 leaves no null in the array, because LocaWheelAdapter.getItem calls
		// toString on each item it returns.
		values[50]="";

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateTimes(timeview, values);
					// This listener is the only writer of position, so confirm uses the last index
					// the wheel reported.
					position = newValue;
				}
			}
		};

		timeview.addChangingListener(listener);
		updateTimes(timeview, values);
		// Index 10 is "1.0".
		timeview.setCurrentItem(10);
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
			// If the last slot is chosen, the callback receives its empty string. An index outside
			// 0 to 50 gives null instead.
			lis.refreshFat3(time_adapter.getItem(position));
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
