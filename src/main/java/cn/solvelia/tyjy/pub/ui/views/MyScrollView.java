/*
 * Scrolls vertically while leaving sideways gestures to its children. Each down point is recorded.
 * A move that is horizontal beyond the touch slop and wider than it is tall is not intercepted, so
 * the child keeps it. Every other event falls through to ScrollView's own intercept logic.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 只接管竖向拖动的ScrollView：横向为主的手势留给里面的子控件
 * （横向量尺、图片列表等），竖向为主时才由自己滚动。
 */
public class MyScrollView extends ScrollView {

	private float downX;
	private float downY;
	private int touchSlop;

	public MyScrollView(Context context) {
		super(context);
		init(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// 横向移动更多：不拦截，交给子控件
			if (dx > touchSlop && dx > dy) {
				// Checked on each move, so the choice stays open until ScrollView intercepts;
				// after that this method is no longer called for the gesture.
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
