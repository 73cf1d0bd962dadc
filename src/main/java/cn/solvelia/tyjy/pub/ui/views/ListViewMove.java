/*
 * Lets swipeable rows take horizontal drags. The list records where each touch went down. Once a
 * move is sideways beyond the touch slop and wider than it is tall, the list stops intercepting
 * for the rest of that gesture. Vertical drags go to ListView's normal scrolling.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 条目可左右滑动的列表：横向拖动交给条目（SlideView）处理，只有竖向拖动才由列表滚动。
 */
public class ListViewMove extends ListView {

	private float mDownX;
	private float mDownY;
	private boolean mHorizontal;
	private int mTouchSlop;

	public ListViewMove(Context context) {
		super(context);
		init(context);
	}

	public ListViewMove(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListViewMove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Reset on every down so that the horizontal decision from the last touch does not
			// carry over.
			mHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// Latched: after a gesture goes horizontal the list does not reclaim it, even if the
			// finger later turns vertical.
			if (!mHorizontal && dx > mTouchSlop && dx > dy) {
				mHorizontal = true;
			}
			if (mHorizontal) {
				// 横向滑动：留给条目
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
