/*
 * Shows a dialog with three wheels that do not wrap around: a meal occasion (four labels), an
 * interval from 0.5 to 2.0, and a single unit label. Each wheel's change listener reinstalls that
 * wheel's adapter and stores the new index in position, position2 or position3. On confirm,
 * onClick turns the three indices into their labels through the adapters, passes them to the
 * PrioListenerMeal callback, and dismisses the dialog; cancel only dismisses. The wheel area is
 * laid out at the given width and one third of the given height plus 10 pixels.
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
 * 自定義膳食提醒時間
 */
public class MeaDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Style resource passed to the superclass by every constructor.
	 */
	private static int theme = R.style.myDialog;

	/**
	 * Receives the shown text of the three wheels, not their indices.
	 */
	public static interface PrioListenerMeal {
		public void refreshMeal(String mealTime, String mealTime2,
				String mealTime3);
	}

	private Context context = null;

	public Button softInfo = null;
	public Button softInfoButton = null;

	private PrioListenerMeal lis;

	private LinearLayout date_layout;

	private int width;
	private int height;

	private LocaWheelAdapter<String> time_adapter = null;
	private LocaWheelAdapter<String> time_adapter2 = null;
	private LocaWheelAdapter<String> time_adapter3 = null;

	private Button btn_sure = null;
	private Button btn_cancel = null;
	private WheelView timeview = null;
	private WheelView timeview2 = null;
	private WheelView timeview3 = null;

	/**
	 * The last index reported by each wheel's listener. These stay 0 until that wheel moves, so
	 * confirming without scrolling returns the first label of each wheel.
	 */
	private int position;
	private int position2;
	private int position3;

	/**
	 * Nothing in this class sets this to true, so the listener bodies always run.
	 */
	private boolean scrolling = false;

	public MeaDialog(Context context, PrioListenerMeal lis, int width, int height) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets neither the listener nor the size, so width and height stay 0 and onCreate sizes the
	 * wheel area to 0 by 10 pixels.
	 */
	public MeaDialog(Context context, String currentDate) {
		super(context, theme);
		this.context = context;

	}

	/**
	 * Sizes the dialog from the full screen in pixels.
	 */
	public MeaDialog(Context context, PrioListenerMeal lis2) {
		super(context, theme);
		this.context = context;
		this.lis = lis2;
		this.width = context.getResources().getDisplayMetrics().widthPixels;
		this.height = context.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meal_select_wheel);

		this.btn_sure = (Button) findViewById(R.id.btn_confirm);
		this.btn_sure.setOnClickListener(this);
		this.btn_cancel = (Button) findViewById(R.id.btn_cancel);
		this.btn_cancel.setOnClickListener(this);

		this.date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);

		// The width is used as given; the height is a third of the screen plus 10. For example, a
		// height of 1920 gives 1920 / 3 + 10 = 650.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		this.date_layout.setLayoutParams(lparams_hours);

		this.timeview = (WheelView) findViewById(R.id.year);
		this.timeview2 = (WheelView) findViewById(R.id.month);
		this.timeview3 = (WheelView) findViewById(R.id.day);

		// 早餐前，午餐前，晚餐前，睡前
		final String mealTimes[] = { "早餐前", "午餐前", "晚餐前", "睡前" };
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reinstalls the adapter with the same labels, then keeps the new index for
				// onClick.
				if (!scrolling) {
					updateTimes(timeview, mealTimes);
					position = newValue;
				}
			}
		};

		this.timeview.addChangingListener(listener);
		this.updateTimes(timeview, mealTimes);
		timeview.setVisibleItems(5);

		final String intervals[] = { "0.5", "1.0", "1.5", "2.0", };
		OnWheelChangedListener listener2 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateTimes2(timeview, intervals);
					position2 = newValue;
				}
			}
		};

		this.timeview2.addChangingListener(listener2);
		this.updateTimes2(timeview, intervals);
		timeview2.setVisibleItems(5);

		final String units[] = { "小时" };
		OnWheelChangedListener listener3 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateTimes3(timeview, units);
					position3 = newValue;
				}
			}
		};

		this.timeview3.addChangingListener(listener3);
		this.updateTimes3(timeview3, units);
		timeview3.setVisibleItems(5);

	}

	/**
	 * Builds a fresh adapter each call. onClick reads time_adapter to map position back to a
	 * label.
	 */
	private void updateTimes(WheelView time, String[] hours) {
		time_adapter = new LocaWheelAdapter<String>(hours);
		this.timeview.setAdapter(time_adapter); // 设置餐次的数据
		this.timeview.setCyclic(false); // 不可循环滚动

	}

	private void updateTimes2(WheelView time, String[] hours) {
		time_adapter2 = new LocaWheelAdapter<String>(hours);
		this.timeview2.setAdapter(time_adapter2); // 设置间隔的数据
		this.timeview2.setCyclic(false); // 不可循环滚动

	}

	private void updateTimes3(WheelView time, String[] hours) {
		time_adapter3 = new LocaWheelAdapter<String>(hours);
		this.timeview3.setAdapter(time_adapter3); // 设置单位的数据
		this.timeview3.setCyclic(false); // 不可循环滚动
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_confirm:
			// Example: meal wheel at 2, interval wheel at 3 and unit wheel at 0 pass "晚餐前", "2.0"
			// and "小时".
			lis.refreshMeal(time_adapter.getItem(position),
					time_adapter2.getItem(position2),
					time_adapter3.getItem(position3));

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
