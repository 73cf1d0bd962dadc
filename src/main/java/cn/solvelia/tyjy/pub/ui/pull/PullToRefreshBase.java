/*
 * Stacks a header, the subclass's view T and a footer in a vertical LinearLayout whose negative
 * top and bottom padding hide the two ends, and shows a pull by scrolling the whole layout with
 * scrollTo. onInterceptTouchEvent watches the finger and takes over the gesture once startPulling
 * sees a pull past the touch slop at a ready edge. onTouchEvent then moves the layout, flips the
 * labels through updateState and, on a release past the end's height, calls setRefreshing. The
 * state, the pulling side and the static isPullUp are shared by these methods, and only
 * onRefreshComplete leaves REFRESHING.
 */
package cn.solvelia.tyjy.pub.ui.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

/**
 * 下拉刷新/上拉加载的容器：头部、可刷新的视图T、尾部竖直排列，头部和尾部平时藏在边界外。
 * 列表在顶端时往下拉出头部，松手后刷新（isPullUp为true：从头开始）；在底端时往上拉出尾部，
 * 松手后刷新（isPullUp为false：接着加载下一页）。两种都回调onRefresh，完成后调用onRefreshComplete。
 * 列表滚到最后一项时由子类回调onLoadMoring。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 最近一次刷新的来源：true为拉出头部（从第一页重新开始），false为拉出尾部（加载下一页）。
	 */
	public static boolean isPullUp = false;

	public interface OnRefreshListener {
		/** 拉出头部或尾部并松手后调用，来源见isPullUp */
		void onRefresh();

		/** 列表滚到最后一项时调用 */
		void onLoadMoring();
	}

	/** 拉动距离与手指移动距离之比的倒数 */
	private static final float FRICTION = 2.0f;

	/**
	 * Touch states: PULL_TO_REFRESH while the pull is shorter than the end's height,
	 * RELEASE_TO_REFRESH once past it, REFRESHING from the release until onRefreshComplete.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	/**
	 * Which end the current gesture pulls; startPulling picks it once per gesture, and
	 * ACTION_DOWN, a release and onRefreshComplete clear it.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private T mRefreshableView;
	private View headerLayout, footerLayout;
	private int headerHeight, footerHeight;
	private int state = PULL_TO_REFRESH;
	private int pulling = PULL_NONE;
	private float initialY;
	private int touchSlop;
	protected OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LayoutInflater inflater = LayoutInflater.from(context);
		headerLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		// Both ends are inflated from the same layout; only the arrow and text that setLabel puts
		// in them tell the header and the footer apart.
		footerLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mRefreshableView = createRefreshableView(context, attrs);

		addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		resetLabels();
		// 头部和尾部的高度，用负的内边距把它们推到边界之外
		headerHeight = measureHeight(headerLayout);
		footerHeight = measureHeight(footerLayout);
		// Example: an 80 px header gives a top padding of -80, so the header stays above the
		// visible area until the content is scrolled by -80.
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
	}

	/** 建立可刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图已在顶端，可以拉出头部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的视图已在底端，可以拉出尾部 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** 正在刷新（头部或尾部露出，等待onRefreshComplete） */
	protected boolean isRefreshing() {
		return state == REFRESHING;
	}

	/** 刷新结束：收起头部和尾部，恢复提示文字 */
	public void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		pulling = PULL_NONE;
		resetLabels();
		scrollTo(0, 0);
	}

	/**
	 * Measuring with no limit in either direction gives the view's natural height, even before it
	 * has been laid out.
	 */
	private int measureHeight(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	private void resetLabels() {
		setLabel(headerLayout, R.drawable.pulltorefresh_down_arrow, R.string.pull_to_refresh_pull_label, false);
		setLabel(footerLayout, R.drawable.pulltorefresh_up_arrow, R.string.pull_to_refresh_pull_load, false);
	}

	private void setLabel(View layout, int arrow, int text, boolean refreshing) {
		ImageView image = (ImageView) layout.findViewById(R.id.pull_to_refresh_image);
		ProgressBar progress = (ProgressBar) layout.findViewById(R.id.pull_to_refresh_progress);
		TextView textView = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
		image.setImageResource(arrow);
		image.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		textView.setText(text);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches are left to the child view, and the exposed end stays where
		// setRefreshing scrolled it.
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			pulling = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes over the gesture: the child gets a cancel, and the later events
			// go to onTouchEvent.
			return startPulling(event.getY() - initialY);
		default:
			break;
		}
		return false;
	}

	/** 手指移动超过触摸阈值、且列表在相应一端时开始拉动 */
	private boolean startPulling(float dy) {
		// Once a side is chosen it is kept for the rest of the gesture, even if the finger moves
		// back past its starting point.
		if (pulling != PULL_NONE) {
			return true;
		}
		// The move must pass touchSlop in one direction. With a slop of, say, 8 px, dy 5 chooses
		// nothing, dy 12 chooses the header if isReadyForPullDown, and dy -12 chooses the footer
		// if isReadyForPullUp.
		if (dy > touchSlop && isReadyForPullDown()) {
			pulling = PULL_HEADER;
		} else if (dy < -touchSlop && isReadyForPullUp()) {
			pulling = PULL_FOOTER;
		}
		return pulling != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子视图没有接手的按下（例如列表为空），在列表处于某一端时由这里接手
			initialY = event.getY();
			pulling = PULL_NONE;
			// The stream is claimed only when one end can be pulled; returning false on the press
			// lets the rest of this touch go elsewhere.
			return isReadyForPullDown() || isReadyForPullUp();
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			if (!startPulling(dy)) {
				return true;
			}
			if (pulling == PULL_HEADER) {
				// The distance is half the finger's travel and never negative. dy 200 gives 100
				// px, which with an 80 px header means RELEASE_TO_REFRESH; moving back to dy 150
				// gives 75 px and PULL_TO_REFRESH again.
				int distance = Math.max(0, Math.round(dy / FRICTION));
				scrollTo(0, -distance);
				updateState(distance >= headerHeight, headerLayout, R.drawable.pulltorefresh_down_arrow,
						R.drawable.pulltorefresh_up_arrow, R.string.pull_to_refresh_pull_label,
						R.string.pull_to_refresh_release_label);
			} else {
				// A positive scroll shows the footer below the content; the same halving applies,
				// with footerHeight as the threshold.
				int distance = Math.max(0, Math.round(-dy / FRICTION));
				scrollTo(0, distance);
				updateState(distance >= footerHeight, footerLayout, R.drawable.pulltorefresh_up_arrow,
						R.drawable.pulltorefresh_down_arrow, R.string.pull_to_refresh_pull_load,
						R.string.pull_to_refresh_release_load);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold starts a refresh from that end; any other release snaps
			// back to scroll 0 without calling the listener.
			if (pulling != PULL_NONE && state == RELEASE_TO_REFRESH) {
				setRefreshing(pulling == PULL_HEADER);
			} else {
				state = PULL_TO_REFRESH;
				scrollTo(0, 0);
			}
			pulling = PULL_NONE;
			return true;
		default:
			break;
		}
		return false;
	}

	private void updateState(boolean release, View layout, int pullArrow, int releaseArrow, int pullText,
			int releaseText) {
		// Labels change only when the state changes, not on every move event.
		if (release && state != RELEASE_TO_REFRESH) {
			state = RELEASE_TO_REFRESH;
			setLabel(layout, releaseArrow, releaseText, false);
		} else if (!release && state != PULL_TO_REFRESH) {
			state = PULL_TO_REFRESH;
			setLabel(layout, pullArrow, pullText, false);
		}
	}

	/**
	 * 进入刷新状态并回调onRefresh。fromHeader为true时露出头部（从头刷新），否则露出尾部（加载下一页）。
	 */
	private void setRefreshing(boolean fromHeader) {
		state = REFRESHING;
		// Set before onRefresh is called, so the listener can already read which end started the
		// refresh.
		isPullUp = fromHeader;
		if (fromHeader) {
			setLabel(headerLayout, R.drawable.pulltorefresh_down_arrow, R.string.pull_to_refresh_refreshing_label, true);
			// The end is held fully in view until onRefreshComplete scrolls back to 0.
			scrollTo(0, -headerHeight);
		} else {
			setLabel(footerLayout, R.drawable.pulltorefresh_up_arrow, R.string.pull_to_refresh_refreshing_load, true);
			scrollTo(0, footerHeight);
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}
}
