/*
 * Holds a process-wide static list of activities and a lazily created singleton that carries an
 * int num. getInstance returns nothing, so callers read publicWay after calling it.
 */
package cn.solvelia.tyjy.pub.util.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	private int num = 0;

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static PublicWay publicWay;

	public static void getInstance() {
		if (publicWay == null) {
			publicWay = new PublicWay();
		}
	}

	/**
	 * @return the num
	 */
	public int getNum() {
		return num;
	}

	/**
	 * @param num the num to set
	 */
	public void setNum(int num) {
		this.num = num;
	}
	
}
