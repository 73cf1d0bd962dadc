/*
 * Shows a one-wheel dialog that lists caller-supplied labels and reports the chosen index. The
 * change listener reinstalls the adapter and records the new index. Confirm sends that index to
 * the PrioListenerMedMeal callback and dismisses; cancel only dismisses. The wheel area takes the
 * given width and one third of the given height plus 10 pixels.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.solvelia.tyjy.pub.R;

/**
 * 自定義服藥提醒時間餐前餐後
 */
public class MedMealDialog extends Dialog implements
		android.view.View.OnClickListener {

	private static int theme = R.style.myDialog;

	/**
	 * The index refers to the mealTimes array the caller passed in, so the caller maps it back to
	 * a label.
	 */
	public static interface PrioListenerMedMeal {
		public void refreshMedMeal(int position);
	}

	private boolean scrolling = false;

	private Context context = null;

	public Button softInfo = null;
	public Button softInfoButton = null;

	private PrioListenerMedMeal lis;

	/**
	 * Only the five-argument constructor fills this. onCreate builds the wheel's adapter from it.
	 */
	private String[] mealTimes;

	private int width;
	private int height;

	private LinearLayout date_layout;

	private LocaWheelAdapter<String> time_adapter = null;

	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView timeview = null;

	/**
	 * Stays 0 until the wheel moves, so confirming without scrolling reports index 0.
	 */
	private int position;

	/**
	 * Leaves width and height at 0, which makes the wheel area 0 wide and 10 pixels tall in
	 * onCreate.
	 */
	public MedMealDialog(Context context, PrioListenerMedMeal lis) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
	}

	public MedMealDialog(Context context, String currentDate) {
		super(context, theme);
		this.context = context;

	}

	public MedMealDialog(Context context, String[] mealTimes,
			PrioListenerMedMeal lis2, int width, int height) {
		super(context, theme);
		this.context = context;
		this.mealTimes = mealTimes;
		this.lis = lis2;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.med_select_wheel);

		this.btn_sure = (Button) findViewById(R.id.btn_confirm);
		this.btn_sure.setOnClickListener(this);
		this.btn_cancel = (Button) findViewById(R.id.btn_cancel);
		this.btn_cancel.setOnClickListener(this);

		this.date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);

		// Example: a height of 1200 gives 1200 / 3 + 10 = 410 pixels.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		this.date_layout.setLayoutParams(lparams_hours);

		this.timeview = (WheelView) findViewById(R.id.fat1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reinstalls the same labels and keeps the new index for onClick.
				if (!scrolling) {
					updateTimes(timeview, mealTimes);
					position = newValue;
				}
			}
		};

		this.timeview.addChangingListener(listener);
		this.updateTimes(timeview, mealTimes);
		timeview.setVisibleItems(5);

	}

	private void updateTimes(WheelView time, String[] hours) {
		time_adapter = new LocaWheelAdapter<String>(hours);
		this.timeview.setAdapter(time_adapter); // 設置餐前餐後的數據
		this.timeview.setCyclic(false); // 不可循環滾動
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_confirm:
			// Sends the index rather than the label.
			lis.refreshMedMeal(position);

			this.dismiss();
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
