/*
 * Keeps a horizontally swiping pager usable inside a vertically scrolling parent. Each touch-down
 * asks the parent not to intercept. Once a move drifts vertically past the touch slop and further
 * than it moves sideways, interception is handed back so the parent can scroll.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * 嵌在列表或滚动布局里的轮播ViewPager：横向滑动时不让父布局抢走手势，
 * 竖向滑动时交还给父布局滚动。
 */
public class DecoratorViewPager extends ViewPager {

	private float downX;
	private float downY;
	private int touchSlop;

	public DecoratorViewPager(Context context) {
		super(context);
		init(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// This takes effect for the moves that follow, so the parent cannot take the first
				// horizontal drag away from the pager.
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dy > touchSlop && dy > dx) {
					// 竖向为主：让父布局滚动
					parent.requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Released on up or cancel so that the next gesture starts with the parent free to
				// intercept.
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
