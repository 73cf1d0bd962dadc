/*
 * Date picker dialog with year, month and day wheels. onCreate fills in today when year is 0 or
 * below, clamps the date to 1900–2100, 1–12 and the month's length, builds the labels and moves
 * each wheel to its index. One shared change listener records yearIndex, monthIndex and dayIndex,
 * and after a year or month change it rebuilds the day wheel through updateDays. Confirm turns the
 * three indexes back into strings for PriorityListener, and cancel only dismisses.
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

import java.util.Calendar;

/**
 * 日期选择对话框：年、月、日三个滚轮。打开时停在传入的日期（年为0时停在今天），
 * 确定后把所选的年（4位）、月、日（均补足两位，如 "03"）交给 PriorityListener，然后关闭。
 * 日滚轮的天数随所选年月变化（含闰年二月）。
 */
public class DateDialog extends Dialog implements android.view.View.OnClickListener {

	private static int theme = R.style.myDialog;

	/** 可选的年份范围 */
	private static final int START_YEAR = 1900;
	/**
	 * The year wheel therefore has END_YEAR - START_YEAR + 1 = 201 labels, and index i stands for
	 * 1900 + i.
	 */
	private static final int END_YEAR = 2100;

	public interface PriorityListener {
		/**
		 * @param year 年，如 "2015"
		 * @param month 月，两位，如 "08"
		 * @param day 日，两位，如 "31"
		 */
		public void refreshPriorityUI(String year, String month, String day);
	}

	private PriorityListener lis;
	/**
	 * The starting date may arrive as 0 or out of range, and onCreate normalises it before the
	 * wheels use it.
	 */
	private int year;
	private int month;
	private int day;
	private int width;
	private int height;
	private String title;

	private Button btn_sure = null;
	private Button btn_cancel = null;
	private LinearLayout date_layout;
	private TextView title_tv;
	private WheelView wv_year = null;
	private WheelView wv_month = null;
	private WheelView wv_day = null;

	/** 三个滚轮当前所在的位置 */
	private int yearIndex;
	private int monthIndex;
	private int dayIndex;

	/**
	 * @param month 从1开始的月份
	 * @param width 滚轮区域的宽度（像素）
	 * @param height 屏幕高度（像素），滚轮区域取其三分之一再加10
	 */
	public DateDialog(Context context, PriorityListener listener, int year, int month, int day,
			int width, int height, String title) {
		super(context, theme);
		this.lis = listener;
		this.year = year;
		this.month = month;
		this.day = day;
		this.width = width;
		this.height = height;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_select_wheel);

		title_tv = (TextView) findViewById(R.id.tv_date_title);
		title_tv.setText(title);
		btn_sure = (Button) findViewById(R.id.btn_confirm);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		// Sized like the other wheel dialogs; for example, height 1920 gives an area 650 pixels
		// tall.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams);

		wv_year = (WheelView) findViewById(R.id.year);
		wv_month = (WheelView) findViewById(R.id.month);
		wv_day = (WheelView) findViewById(R.id.day);

		// 没有给出日期（文本为空时各项为0）就从今天开始
		if (year <= 0) {
			// Calendar.MONTH is 0-based, hence the + 1 to match the 1-based month used here.
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		// Clamping keeps every index inside its wheel; for example, 2015-02-31 becomes 2015-02-28
		// and year 1850 becomes 1900.
		year = Math.max(START_YEAR, Math.min(END_YEAR, year));
		month = Math.max(1, Math.min(12, month));
		day = Math.max(1, Math.min(getDaysOfMonth(year, month), day));

		String[] years = new String[END_YEAR - START_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(START_YEAR + i);
		}
		String[] months = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = leftPad(i + 1);
		}
		wv_year.setAdapter(new LocaWheelAdapter<String>(years));
		wv_year.setCyclic(false);
		wv_year.setVisibleItems(5);
		wv_month.setAdapter(new LocaWheelAdapter<String>(months));
		wv_month.setCyclic(true);
		wv_month.setVisibleItems(5);

		// Indexes are derived from the clamped date, so each one lies within its wheel's label
		// count.
		yearIndex = year - START_YEAR;
		monthIndex = month - 1;
		dayIndex = day - 1;
		// The day wheel starts with exactly as many labels as the chosen month has days.
		wv_day.setAdapter(new LocaWheelAdapter<String>(dayItems(year, month)));
		wv_day.setCyclic(true);
		wv_day.setVisibleItems(5);

		// One listener serves all three wheels and tells them apart by identity.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wv_year) {
					yearIndex = newValue;
					// A new year matters for February; for example, 2016 has 29 days and 2015 has
					// 28.
					updateDays();
				} else if (wheel == wv_month) {
					monthIndex = newValue;
					updateDays();
				} else if (wheel == wv_day) {
					dayIndex = newValue;
				}
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		wv_day.addChangingListener(listener);

		// Year and month go first. Each fires the listener and rebuilds the day wheel for the
		// chosen month, and the day is set last, on the final day list.
		wv_year.setCurrentItem(yearIndex);
		wv_month.setCurrentItem(monthIndex);
		wv_day.setCurrentItem(dayIndex);
	}

	/**
	 * 年或月变化后，按该月的天数重建日滚轮；原来的日超出时退到该月最后一天
	 */
	private void updateDays() {
		// Works from the stored indexes rather than the wheels, so yearIndex or monthIndex must
		// already hold the new value, as the listener ensures.
		int y = START_YEAR + yearIndex;
		int m = monthIndex + 1;
		int days = getDaysOfMonth(y, m);
		// setAdapter keeps the wheel's current index, so only an index past the new last day needs
		// moving. For example, day 31 (index 30) followed by a switch to April moves to index 29,
		// the 30th.
		wv_day.setAdapter(new LocaWheelAdapter<String>(dayItems(y, m)));
		if (dayIndex > days - 1) {
			dayIndex = days - 1;
			wv_day.setCurrentItem(dayIndex);
		}
	}

	private String[] dayItems(int y, int m) {
		String[] days = new String[getDaysOfMonth(y, m)];
		for (int i = 0; i < days.length; i++) {
			days[i] = leftPad(i + 1);
		}
		return days;
	}

	/**
	 * clear() drops the current time first, so the maximum depends only on year y and month m; for
	 * example, (2000, 2) gives 29 and (1900, 2) gives 28.
	 */
	private static int getDaysOfMonth(int y, int m) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, y);
		calendar.set(Calendar.MONTH, m - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Pads to two digits: 3 becomes "03" and 12 stays "12".
	 */
	private static String leftPad(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			// Indexes map back as year 1900 + index and 1-based month and day; for example,
			// indexes (115, 7, 30) give "2015", "08", "31".
			lis.refreshPriorityUI(String.valueOf(START_YEAR + yearIndex), leftPad(monthIndex + 1),
					leftPad(dayIndex + 1));
			dismiss();
			break;
		default:
			break;
		}
	}
}
