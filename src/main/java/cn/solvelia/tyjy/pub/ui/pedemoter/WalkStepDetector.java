/*
 * Keeps a static per-day step total: each onStep call adds one to CURRENT_SETP, and stepDay names
 * the day that total belongs to.
 */
package cn.solvelia.tyjy.pub.ui.pedemoter;

import android.content.Context;

import cn.solvelia.tyjy.pub.ui.widget.StepDetector;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 健康大步走的今日步数：与StepDetector同样地数步，但累计在自己的CURRENT_SETP中，
 * 日期变了之后的第一步从1重新数起。
 */
public class WalkStepDetector extends StepDetector {

	/** 今天累计的步数 */
	public static int CURRENT_SETP = 0;

	/** CURRENT_SETP所属的日期 */
	private static String stepDay;

	public WalkStepDetector(Context context) {
		super(context);
	}

	@Override
	protected void onStep() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (!today.equals(stepDay)) {
			// The first step seen only records the day; a later change of day zeroes the count
			// first, so that step counts as 1.
			if (stepDay != null) {
				CURRENT_SETP = 0;
			}
			stepDay = today;
		}
		CURRENT_SETP++;
	}
}
