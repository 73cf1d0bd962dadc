/*
 * Implements a swipe-to-reveal row by scrolling its own content left by up to the holder's width.
 * Both onInterceptTouchEvent and onTouchEvent record the down point and call checkStartDrag on
 * moves. Once dragging starts, the row follows the finger. On release it snaps open or closed
 * through a Scroller stepped by a Handler-posted runnable, not by computeScroll. shrink cancels
 * any such animation and jumps closed.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.solvelia.tyjy.pub.R;

/**
 * 可左滑的列表行：左边是行内容（setContentView 放入），右边藏着删除区（R.id.holder）。
 * 向左拖过删除区一半宽度松手即展开，否则收回；拖动本身由这一行自己处理，
 * 放在普通 ListView 里也能用。每次开始拖动和停下时通知 OnSlideListener。
 */
public class SlideView extends LinearLayout {

	/** 已收回 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始拖动 */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 已展开，删除区露出 */
	public static final int SLIDE_STATUS_ON = 2;

	private static final int ANIM_DURATION = 200;

	private FrameLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	/**
	 * Runs mScrollStep on the looper of the thread that constructed the view.
	 */
	private Handler mHandler = new Handler();

	/** 滑动状态变化的回调 */
	public interface OnSlideListener {
		/**
		 * @param view 这一行
		 * @param status SLIDE_STATUS_OFF(0)、SLIDE_STATUS_START_SCROLL(1) 或 SLIDE_STATUS_ON(2)
		 */
		public void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		initView(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收回删除区（立即）
	 */
	public void shrink() {
		mScroller.forceFinished(true);
		mHandler.removeCallbacks(mScrollStep);
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}

	/**
	 * getWidth is 0 before the first layout, so the measured width is used then.
	 */
	private int getHolderWidth() {
		int width = mHolder.getWidth();
		return width > 0 ? width : mHolder.getMeasuredWidth();
	}

	private void notifyListener(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	/** 横向为主且超过触摸阈值：开始拖动 */
	private boolean checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Horizontal movement must pass the slop and exceed twice the vertical. With dx 20, dy 9
		// starts a drag (20 > 18), and dy 11 does not.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
			mDragging = true;
			mLastX = ev.getX();
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops the list from intercepting the rest of this gesture.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			notifyListener(SLIDE_STATUS_START_SCROLL);
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			mDragging = false;
			// A touch during the snap animation freezes the row where it is.
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
				mHandler.removeCallbacks(mScrollStep);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && checkStartDrag(ev)) {
				return true;
			}
			break;
		}
		// Once dragging starts, the row claims every later event of the gesture.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			mDragging = false;
			// Claiming the down makes later moves reach this row even when no child consumed the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				// A finger moving left lowers x and raises scrollX. The clamp to 0..holder width
				// means the row never scrolls right of its rest position or past the holder.
				int newScrollX = (int) (getScrollX() - (ev.getX() - mLastX));
				mLastX = ev.getX();
				newScrollX = Math.max(0, Math.min(newScrollX, getHolderWidth()));
				scrollTo(newScrollX, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				int holderWidth = getHolderWidth();
				// Past half the holder width the row snaps open. With a 160 px holder, scrollX 81
				// opens and 80 closes.
				int newScrollX = getScrollX() > holderWidth * 0.5 ? holderWidth : 0;
				smoothScrollTo(newScrollX);
				// The listener hears the target state at release, before the animation has run.
				notifyListener(newScrollX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		mScroller.startScroll(scrollX, 0, delta, 0, ANIM_DURATION);
		mHandler.removeCallbacks(mScrollStep);
		mHandler.post(mScrollStep);
	}

	private Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				// Steps every 10 ms until the Scroller reports done, then lands exactly on the
				// final x.
				mHandler.postDelayed(this, 10);
			} else {
				scrollTo(mScroller.getFinalX(), 0);
			}
		}
	};
}
