package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可侧滑删除的列表
 * <p>
 * A ListView whose rows are SlideViews (MedRemindActivity, InsulinRemindActivity). A touch that
 * goes down on a row folds back every other open row. A gesture that turns out horizontal is left
 * to the row under the finger: the list does not take it over for scrolling, and when no view in
 * the row took the touch the list hands the gesture on to that row's SlideView, so the row can be
 * dragged open to show its delete area.
 */
public class ListViewCompat extends ListView {

	private int mTouchSlop;

	private float mDownX;

	private float mDownY;

	/** 当前按下的行 */
	private SlideView mFocusedItemView;

	/** 当前手势是否为横向滑动 */
	private boolean mHorizontal;

	/** 当前手势是否已判定为纵向滚动 */
	private boolean mVertical;

	public ListViewCompat(Context context) {
		super(context);
		init(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHorizontal = false;
			mVertical = false;
			mFocusedItemView = findSlideView((int) mDownX, (int) mDownY);
			shrinkOthers(mFocusedItemView);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontal(ev)) {
				// 横向滑动留给行本身处理
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (mFocusedItemView != null && action != MotionEvent.ACTION_DOWN) {
			if (!mHorizontal && action == MotionEvent.ACTION_MOVE && isHorizontal(ev)) {
				// 手势转为横向：取消列表自身的按下状态，把手势从按下点开始交给该行
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				MotionEvent down = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
						MotionEvent.ACTION_DOWN, mDownX, mDownY, ev.getMetaState());
				forward(down);
				down.recycle();
			}
			if (mHorizontal) {
				forward(ev);
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					mHorizontal = false;
					mFocusedItemView = null;
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	// 手势方向只判定一次：先超过滑动阈值的方向为准
	private boolean isHorizontal(MotionEvent ev) {
		if (!mHorizontal && !mVertical) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop && dx > dy) {
				mHorizontal = true;
			} else if (dy > mTouchSlop) {
				mVertical = true;
			}
		}
		return mHorizontal;
	}

	// 把事件换算到该行的坐标后交给它
	private void forward(MotionEvent ev) {
		MotionEvent e = MotionEvent.obtain(ev);
		e.offsetLocation(-mFocusedItemView.getLeft(), -mFocusedItemView.getTop());
		mFocusedItemView.dispatchTouchEvent(e);
		e.recycle();
	}

	private SlideView findSlideView(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SlideView ? (SlideView) child : null;
	}

	// 收起除当前行以外已展开的行
	private void shrinkOthers(SlideView current) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SlideView && child != current) {
				((SlideView) child).shrink();
			}
		}
	}
}
