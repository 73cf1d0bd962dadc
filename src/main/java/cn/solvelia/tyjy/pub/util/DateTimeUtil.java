/*
 * Opens picker dialogs anchored to the bottom of the screen, animated and cancelable, and writes
 * the user's choice back into a TextView. getDate seeds its dialog from the TextView's current
 * year-month-day text through getYMDArray and writes back "year-month-day". getTime and getTime2
 * write "hour:minute", and getMedMeal writes the chosen entry of items. Each dialog receives the
 * screen width and height held in MyApp.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.DateDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedMealDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.TimeDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.TimeDialog2;
import cn.solvelia.tyjy.pub.util.application.MyApp;

public class DateTimeUtil {

	/**
	 * 获得日期
	 * @param dtime 显示日期的文本框
	 * @param myApp 应用中的配置
	 * @param context 上下文
	 */
	public static void getDate(final TextView dtime, MyApp myApp, Context context) {
		// Empty text yields all zeros as the initial year, month and day; "1-2-3" yields
		// {1,2,3,0,0}, and only the first three slots are used.
		int[] ymdArray = getYMDArray(dtime.getText().toString(), "-");
		DateDialog dateDiolog = new DateDialog(context, new DateDialog.PriorityListener() {

			@Override
			public void refreshPriorityUI(String year, String month, String day) {
				// The values are joined exactly as the dialog supplies them; no padding is added
				// here.
				dtime.setText(year + "-" + month + "-" + day);
			}
		}, ymdArray[0], ymdArray[1], ymdArray[2], myApp.widthPixels, myApp.highPixels, "选择日期");
		Window dateDialogWindow = dateDiolog.getWindow();
		dateDialogWindow.setGravity(Gravity.BOTTOM);
		dateDialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
		dateDiolog.setCancelable(true);
		dateDiolog.show();
	}
	/**
	 * 把年月日字符串转换成数组
	 * @param datetime 年月日字符串
	 * @param splite 字符串分隔符
	 * @return 数组对象
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		// Five slots: fewer parts leave trailing zeros, more than five throw
		// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		int[] arraysYMD = new int[5];
		if (datetime != null && datetime.length()>0) {
			// String.split treats splite as a regular expression; "-" matches literally, but "."
			// would match every character.
			String[] strYMD = datetime.split(splite);
			int i = 0;
			for (String s : strYMD) {
				arraysYMD[i] = Integer.valueOf(s);
				i++;
			}
		}
		return arraysYMD;
	}
	/**
	 * Unlike getDate, this does not read the TextView's current text to seed the dialog.
	 */
	public static void getTime(final TextView dtime, MyApp myApp, Context context) {
		TimeDialog timeDialog = new TimeDialog(context, new TimeDialog.PrioListener() {

			@Override
			public void refreshTimeUI(String timeHour, String timeMinute) {
				dtime.setText(timeHour + ":" + timeMinute);
			}

		}, myApp.widthPixels, myApp.highPixels, "选择时间");
		Window timeDialogWindow = timeDialog.getWindow();
		timeDialogWindow.setGravity(Gravity.BOTTOM);
		timeDialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
		timeDialog.setCancelable(true);
		timeDialog.show();
	}
	public static void getTime2(final TextView dtime, MyApp myApp, Context context){
		// TimeDialog2 takes no title, unlike TimeDialog.
		TimeDialog2 timeDialog = new TimeDialog2(context, new TimeDialog2.PrioListener2() {
			
			@Override
			public void refreshTimeUI2(String timeHour2, String timeMinute2) {
				dtime.setText(timeHour2 + ":"+timeMinute2);
			}
			
		},myApp.widthPixels, myApp.highPixels);
		Window timeDialogWindow = timeDialog.getWindow();
		timeDialogWindow.setGravity(Gravity.BOTTOM);
		timeDialogWindow.setWindowAnimations(R.style.dialogstyle);
		timeDialog.setCancelable(true);
		timeDialog.show();
	}
	public static void getMedMeal(final String[] items, final TextView tv_time, MyApp myApp, Context context) {
		MedMealDialog mealDialog = new MedMealDialog(context, items, new MedMealDialog.PrioListenerMedMeal() {
			@Override
			public void refreshMedMeal(int position) {
				// The returned position is used as an index into items, so it must be within its
				// bounds.
				tv_time.setText(items[position]);
			}

		}, myApp.widthPixels, myApp.highPixels);
		Window mealDialogWindow = mealDialog.getWindow();
		mealDialogWindow.setGravity(Gravity.BOTTOM);
		mealDialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
		mealDialog.setCancelable(true);
		mealDialog.show();
	}
}
