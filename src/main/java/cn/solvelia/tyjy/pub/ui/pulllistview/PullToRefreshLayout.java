/*
 * Lays out a header, the single Pullable child from the layout file and a footer in a column
 * shifted by pullDownY + pullUpY. The shift is driven from dispatchTouchEvent, so every event is
 * seen even when the child consumes it. Moves grow one offset against a rising resistance and
 * switch between INIT and the RELEASE states. On release, a RELEASE state becomes REFRESHING or
 * LOADING and calls the listener, and backRunnable animates both offsets toward their targets. The
 * caller's refreshFinish or loadmoreFinish shows the result, and finishLater brings everything
 * back to INIT.
 */
package cn.solvelia.tyjy.pub.ui.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

/**
 * 下拉刷新、上拉加载的容器。布局里只放一个实现了Pullable的子View（如PullableListView），
 * 头部（allview_refresh_head）和尾部（allview_load_more）由本类加上。
 * <p>
 * 子View在顶部时往下拉出头部，拉过头部高度松手即开始刷新，回调OnRefreshListener.onRefresh；
 * 在底部时往上拉出尾部，拉过尾部高度松手即开始加载，回调onLoadMore。
 * 刷新、加载完成后由调用方调用refreshFinish/loadmoreFinish，显示结果后收起。
 */
public class PullToRefreshLayout extends ViewGroup {
	// 状态
	private static final int INIT = 0;
	/**
	 * RELEASE_TO_* mean the end is pulled past its full height; REFRESHING and LOADING hold it
	 * open; DONE shows the result until the end has slid back.
	 */
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;
	/** 显示完成结果的时间（毫秒） */
	private static final int SHOW_RESULT_TIME = 1000;
	/** 回弹动画每一步的间隔（毫秒） */
	private static final int BACK_STEP_TIME = 10;

	private int state = INIT;
	private OnRefreshListener mListener;

	/** 下拉的距离（>=0）和上拉的距离（<=0） */
	private float pullDownY;
	private float pullUpY;
	/** 上一次触摸的纵坐标 */
	private float lastY;
	/** 本次手势是否拉动过 */
	private boolean pulled;

	private View refreshView;
	private View pullableView;
	private View loadmoreView;
	private ImageView refreshStateImage;
	private TextView refreshStateText;
	private ImageView loadStateImage;
	private TextView loadStateText;

	/** 回弹动画：一步步收回到目标位置 */
	private final Runnable backRunnable = new Runnable() {
		@Override
		public void run() {
			// Targets are the header's height while REFRESHING, minus the footer's height while
			// LOADING, and 0 otherwise. Example: released at 150 px with an 80 px header,
			// pullDownY slides down to 80 and stays there.
			float targetDown = state == REFRESHING ? refreshView.getMeasuredHeight() : 0;
			float targetUp = state == LOADING ? -loadmoreView.getMeasuredHeight() : 0;
			pullDownY = step(pullDownY, targetDown);
			pullUpY = step(pullUpY, targetUp);
			requestLayout();
			// The animation repeats every 10 ms until both offsets reach their targets. A DONE
			// layout that has come to rest goes back to INIT, which restores the pull labels.
			if (pullDownY != targetDown || pullUpY != targetUp) {
				postDelayed(this, BACK_STEP_TIME);
			} else if (state == DONE && pullDownY == 0 && pullUpY == 0) {
				changeState(INIT);
			}
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated child is read before the ends are added, and it must implement Pullable
		// because dispatchTouchEvent casts it. After the adds, the header is child 0, the content
		// child 1 and the footer child 2.
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = inflater.inflate(R.layout.allview_refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.allview_load_more, this, false);
		addView(refreshView, 0);
		addView(loadmoreView);
		refreshStateImage = (ImageView) refreshView.findViewById(R.id.refresh_state_iv);
		refreshStateText = (TextView) refreshView.findViewById(R.id.refresh_state_tv);
		loadStateImage = (ImageView) loadmoreView.findViewById(R.id.load_state_iv);
		loadStateText = (TextView) loadmoreView.findViewById(R.id.load_state_tv);
		changeState(INIT);
	}

	/** 刷新结束（调用方都传0，即成功） */
	public void refreshFinish(int refreshResult) {
		// Nothing happens unless a refresh is running, so a late or repeated call is ignored.
		if (state != REFRESHING) {
			return;
		}
		refreshStateImage.setImageResource(R.drawable.allview_refresh_succeed);
		refreshStateText.setText(R.string.refresh_succeed);
		finishLater();
	}

	/** 加载结束（调用方都传0，即成功） */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		loadStateImage.setImageResource(R.drawable.allview_load_succeed);
		loadStateText.setText(R.string.load_succeed);
		finishLater();
	}

	/** 结果显示一会儿后收起头部或尾部 */
	private void finishLater() {
		// DONE is set directly rather than through changeState, so the success icon and text stay
		// up for SHOW_RESULT_TIME.
		state = DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state != DONE) {
					return;
				}
				// After the pause there are three cases. If the layout is already at rest it
				// returns to INIT. If a finger is still pulling, the slide-back waits until that
				// finger's ACTION_UP calls startBack. If a new refresh or load has begun, the
				// state is no longer DONE and nothing is done.
				if (pullDownY == 0 && pullUpY == 0) {
					changeState(INIT);
				} else if (!pulled) {
					startBack();
				}
			}
		}, SHOW_RESULT_TIME);
	}

	private void changeState(int to) {
		state = to;
		switch (to) {
		case INIT:
			refreshStateImage.setImageResource(R.drawable.allview_pull_icon_big);
			refreshStateImage.setRotation(0);
			refreshStateText.setText(R.string.pull_to_refresh);
			loadStateImage.setImageResource(R.drawable.allview_pullup_icon_big);
			loadStateImage.setRotation(0);
			loadStateText.setText(R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateImage.setRotation(180);
			refreshStateText.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			refreshStateImage.setRotation(0);
			refreshStateImage.setImageResource(R.drawable.allview_refreshing);
			refreshStateText.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateImage.setRotation(180);
			loadStateText.setText(R.string.release_to_load);
			break;
		case LOADING:
			loadStateImage.setRotation(0);
			loadStateImage.setImageResource(R.drawable.allview_loading);
			loadStateText.setText(R.string.loading);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pullableView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulled = false;
			// A new touch stops any slide-back, so the finger picks up the offsets where they are.
			removeCallbacks(backRunnable);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 换手指时从当前位置接着算，避免跳动
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			boolean pulling = false;
			Pullable pullable = (Pullable) pullableView;
			// Pulling down needs nothing pulled up and no load running, and then it either
			// continues an open pull or starts one with a downward move while the child is at its
			// top. The pull-up branch mirrors this.
			if (pullUpY == 0 && state != LOADING
					&& (pullDownY > 0 || (dy > 0 && pullable.canPullDown()))) {
				// The value is kept between 0 and the layout height. Example: with height 1000 and
				// pullDownY 200, the resistance is 2 + 3*200/1000 = 2.6, so a 26 px finger move
				// adds 10 px.
				pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy / resistance()));
				pulling = true;
				// Only INIT and the matching RELEASE state are switched, so an open header dragged
				// during REFRESHING or DONE keeps its labels.
				if (state == INIT && pullDownY >= refreshView.getMeasuredHeight()) {
					changeState(RELEASE_TO_REFRESH);
				} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshView.getMeasuredHeight()) {
					changeState(INIT);
				}
			} else if (pullDownY == 0 && state != REFRESHING
					&& (pullUpY < 0 || (dy < 0 && pullable.canPullUp()))) {
				pullUpY = Math.min(0, Math.max(-getMeasuredHeight(), pullUpY + dy / resistance()));
				pulling = true;
				if (state == INIT && -pullUpY >= loadmoreView.getMeasuredHeight()) {
					changeState(RELEASE_TO_LOAD);
				} else if (state == RELEASE_TO_LOAD && -pullUpY < loadmoreView.getMeasuredHeight()) {
					changeState(INIT);
				}
			}
			if (pulling) {
				requestLayout();
				if (!pulled) {
					// 开始拉动时取消子View的按下状态（不再算作点击或滚动）
					pulled = true;
					// A copy of the move is sent down as ACTION_CANCEL once per gesture, so the
					// child drops its press or scroll; the copy is recycled afterwards.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			// Once pulled, the rest of the gesture is kept from the child, even moves that no
			// longer change an offset.
			if (pulled) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release in a RELEASE state starts the work and calls the listener. In every case,
			// startBack then slides the offsets toward the targets that backRunnable derives from
			// the new state.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			startBack();
			// The ACTION_UP of a pulled gesture is consumed here and never reaches the child.
			if (pulled) {
				pulled = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 拉得越远越难拉 */
	private float resistance() {
		float height = getMeasuredHeight();
		if (height <= 0) {
			return 2;
		}
		// The resistance rises from 2 at rest to 5 when the combined pull equals the layout
		// height; a height of 0, before measuring, gives 2.
		return 2 + 3 * (pullDownY - pullUpY) / height;
	}

	private void startBack() {
		removeCallbacks(backRunnable);
		post(backRunnable);
	}

	/** 朝目标走一步：每次走剩余距离的四分之一，至少2像素 */
	private static float step(float from, float to) {
		float remain = to - from;
		// Example: going from 100 toward 0 gives 75, 56.25, 42.19 and so on, then steps of 2 px
		// once less than 8 px remain, landing exactly on 0 when within 2 px.
		if (Math.abs(remain) <= 2) {
			return to;
		}
		float move = Math.max(Math.abs(remain) / 4, 2);
		return from + Math.signum(remain) * move;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int freeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == pullableView) {
				// The content fills the layout height exactly. The ends are measured without a
				// height limit, so their natural heights serve as the pull thresholds.
				child.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			} else {
				child.measure(exactWidth, freeHeight);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pullableView == null) {
			return;
		}
		int width = r - l;
		// Example: pullDownY 120 and an 80 px header put the header at 40..120 and the content top
		// at 120. At offset 0 the header ends at the top edge and the footer starts at the bottom
		// edge, both out of view.
		int offset = (int) (pullDownY + pullUpY);
		int contentBottom = offset + pullableView.getMeasuredHeight();
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, contentBottom);
		loadmoreView.layout(0, contentBottom, width, contentBottom + loadmoreView.getMeasuredHeight());
	}

	/** 刷新、加载回调 */
	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
