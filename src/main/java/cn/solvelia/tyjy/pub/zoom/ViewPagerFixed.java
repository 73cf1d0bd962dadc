/*
 * Wraps both ViewPager touch entry points in a catch for IllegalArgumentException, which prints
 * the trace and reports the event as not handled instead of letting it end the app.
 */
package cn.solvelia.tyjy.pub.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩放图片用的ViewPager：两指缩放时手指抬起的顺序会让ViewPager取到不存在的触点
 * （IllegalArgumentException: pointerIndex out of range），这里忽略这一次事件而不让程序崩溃。
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// false means this pager did not consume the event that failed.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// false here means the pager does not intercept, so the child view keeps receiving that
		// gesture.
		return false;
	}
}
