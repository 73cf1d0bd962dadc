/*
 * Maps calendar page numbers to months, with page 500 as the current month, and pads day or month
 * numbers to two digits.
 */
package cn.solvelia.tyjy.pub.util;

import java.util.Calendar;

/**
 * 日历翻页用的日期计算：第500页是本月。
 */
public class CalendarUtils {
	/** 本月所在的页 */
	public static final int CURRENT_PAGE = 500;

	/** 第position页的月份（日取今天，超出该月天数时取月末） */
	public static Calendar getSelectCalendar(int position) {
		Calendar calendar = Calendar.getInstance();
		// The page offset becomes a month offset, so page 497 gives three months back and page 503
		// three months ahead.
		calendar.add(Calendar.MONTH, position - CURRENT_PAGE);
		return calendar;
	}

	/** 补足两位，如 3 -> "03" */
	public static String LeftPad_Tow_Zero(int number) {
		return number > 9 ? String.valueOf(number) : "0" + number;
	}
}
