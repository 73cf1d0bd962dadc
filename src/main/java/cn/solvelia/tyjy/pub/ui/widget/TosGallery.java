/*
 * Vertical adapter gallery whose whole scroll state is one pixel offset, mScrollPos, where item i
 * is centred at i times the item height. Touch drags change the offset directly; a fast release
 * starts a Scroller fling and a slow one a short snap. computeScroll follows the Scroller and,
 * when it stops, chains fling to snap to settle, and settle picks the centred item and reports it.
 * layoutChildren rebuilds only the visible children on every offset change, recycling views
 * through a scrap list and the adapter's convertView. In cycle mode, positions wrap modulo the
 * count, and settle folds the offset back into the first lap.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 可拖动、可甩动的画廊：子项竖直排开，停在中间的一项为选中项。
 * 松手后总是停在某一项的正中；setScrollCycle(true) 时首尾相接、可无限滚动。
 */
public class TosGallery extends TosAdapterView<Adapter> {

	/** 子项的布局参数 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * Length in milliseconds of the animation that centres the nearest item.
	 */
	private static final int SNAP_DURATION = 200;
	/**
	 * Number of item heights the view asks for when the parent does not fix its height.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private Adapter mAdapter;
	private boolean mScrollCycle = false;
	/** 滚动位置（像素）：停在第i项时等于 i * mItemExtent */
	private int mScrollPos = 0;
	/** 一项沿滚动方向的尺寸（像素），0表示尚未量出 */
	private int mItemExtent = 0;
	/**
	 * Width of the first item measured without constraints, used as the preferred width in
	 * onMeasure.
	 */
	private int mItemCross = 0;
	private View mSelectedView;
	/**
	 * Detached children kept for reuse; obtainView hands the last one back to the adapter as
	 * convertView.
	 */
	private final ArrayList<View> mScrap = new ArrayList<View>();

	private final Scroller mScroller;
	/**
	 * True while the Scroller runs a fling, so its end triggers a snap; false during a snap, whose
	 * end triggers settle.
	 */
	private boolean mFlinging = false;
	private VelocityTracker mVelocityTracker;
	private float mDownMotion;
	private float mLastMotion;
	private boolean mDragging = false;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;

	/**
	 * Keeps the selection valid when the adapter's data changes. An empty list clears it;
	 * otherwise the old position is clamped to the new range and the view jumps straight there,
	 * e.g. position 7 with 5 items becomes 4.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = getCount();
			if (count == 0) {
				mScrollPos = 0;
				selectionChanged(INVALID_POSITION);
			} else {
				ensureExtent();
				int pos = mSelectedPosition < 0 ? 0 : Math.min(mSelectedPosition, count - 1);
				mScrollPos = pos * mItemExtent;
				selectionChanged(pos);
			}
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidation is handled like a change and recomputed from the current count.
			onChanged();
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Touch slop and fling limits come from the platform, so dragging matches other scrolling
		// views at this density.
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** 是否首尾相接循环滚动 */
	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
		// After leaving cycle mode the offset may lie outside the item range, so it is pulled back
		// between the first and last item.
		if (!scrollCycle) {
			clampScrollPos();
		}
		requestLayout();
		invalidate();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Removing the observer from the old adapter stops it from calling back into this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		// Everything tied to the old adapter is reset: any running scroll, the measured item
		// height, recycled views, children and the selection.
		mScroller.forceFinished(true);
		mFlinging = false;
		mItemExtent = 0;
		mScrap.clear();
		removeAllViewsInLayout();
		mSelectedView = null;
		mScrollPos = 0;
		mSelectedPosition = INVALID_POSITION;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
			if (mAdapter.getCount() > 0) {
				// A non-empty adapter starts at position 0 without notifying the listener, because
				// mSelectedPosition is set directly.
				ensureExtent();
				mSelectedPosition = 0;
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void setSelection(int position) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// In cycle mode an out-of-range position wraps, e.g. -1 with 5 items selects 4; otherwise
		// it is clamped to the ends.
		if (mScrollCycle) {
			position = mod(position, count);
		} else {
			position = Math.max(0, Math.min(position, count - 1));
		}
		mScroller.forceFinished(true);
		mFlinging = false;
		ensureExtent();
		// Jumps without animation. Layout runs before the listener is told, so if the view is
		// already laid out, getSelectedView returns the new child inside the callback.
		mScrollPos = position * mItemExtent;
		layoutChildren();
		invalidate();
		selectionChanged(position);
	}

	@Override
	public View getSelectedView() {
		return mSelectedView;
	}

	/** 量出一项的尺寸：取第0项的布局参数，没有固定值时量其内容 */
	private void ensureExtent() {
		// The height is taken once from item 0 and reused for every item; only setAdapter resets
		// it to 0.
		if (mItemExtent > 0 || getCount() == 0) {
			return;
		}
		View child = obtainView(0);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
		// A positive layout height is used as given. WRAP_CONTENT and MATCH_PARENT are negative
		// constants, so they fall back to the measured height, and a zero result falls back to 40
		// dp.
		int size = lp == null ? 0 : lp.height;
		mItemExtent = size > 0 ? size : child.getMeasuredHeight();
		if (mItemExtent <= 0) {
			mItemExtent = (int) Utils.dpToPixel(getContext(), 40);
		}
		mItemCross = child.getMeasuredWidth();
		// The measured view is kept as scrap so the first layout can reuse it.
		mScrap.add(child);
		// If a selection was set before the height was known, the offset is rebuilt for it now.
		if (mSelectedPosition > 0) {
			mScrollPos = mSelectedPosition * mItemExtent;
		}
	}

	private View obtainView(int position) {
		// Takes the most recently scrapped view, if any, and gives it to the adapter to rebind.
		View convertView = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
		View child = mAdapter.getView(position, convertView, this);
		// Views without layout params get MATCH_PARENT width and WRAP_CONTENT height.
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(generateDefaultLayoutParams());
		}
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ensureExtent();
		// The preferred height is five items plus padding, e.g. 40 px items give 200 px;
		// resolveSize then applies any EXACTLY or AT_MOST limit from the parent.
		int axisWanted = mItemExtent * DEFAULT_VISIBLE_ITEMS;
		int width = resolveSize(Math.max(mItemCross, getSuggestedMinimumWidth()) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(axisWanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	/** 按当前滚动位置重新摆放可见的子项 */
	private void layoutChildren() {
		// Every current child goes to scrap before removal, so children are never kept across
		// offset changes and the loop below rebuilds them from recycled views.
		for (int i = 0; i < getChildCount(); i++) {
			mScrap.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mSelectedView = null;
		int count = getCount();
		// Nothing can be placed before the item height is known or while the content area is
		// empty.
		if (count == 0 || mItemExtent <= 0) {
			return;
		}
		int start = getPaddingTop();
		int axis = getHeight() - getPaddingTop() - getPaddingBottom();
		int cross = getWidth() - getPaddingLeft() - getPaddingRight();
		if (axis <= 0 || cross <= 0) {
			return;
		}
		int center = start + axis / 2;
		int extent = mItemExtent;
		// The slot nearest the centre; its child becomes the selected view.
		int selectedSlot = Math.round((float) mScrollPos / extent);
		// Slots cover the visible height plus half an item on each side; e.g. axis 200, extent 40
		// and offset 80 give first floor(-40/40) = -1 and last ceil(200/40) = 5.
		int first = (int) Math.floor((mScrollPos - axis / 2f - extent / 2f) / extent);
		int last = (int) Math.ceil((mScrollPos + axis / 2f + extent / 2f) / extent);
		int axisSpec = MeasureSpec.makeMeasureSpec(extent, MeasureSpec.EXACTLY);
		int crossSpec = MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY);
		for (int slot = first; slot <= last; slot++) {
			int position;
			// Slots are unbounded offsets in item units. Cycle mode maps them onto adapter
			// positions, while plain mode skips slots before the first or after the last item.
			if (mScrollCycle) {
				position = mod(slot, count);
			} else if (slot < 0 || slot >= count) {
				continue;
			} else {
				position = slot;
			}
			// Top edge of a slot's item: with the values above, slot 2 starts at center - 20, so
			// it is exactly centred when the offset is 80.
			int itemStart = center + slot * extent - mScrollPos - extent / 2;
			// Margin slots that end above or start below the content area are skipped.
			if (itemStart + extent <= start || itemStart >= start + axis) {
				continue;
			}
			View child = obtainView(position);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			// Each child is forced to the full content width and exactly one item height, whatever
			// its own layout params say.
			child.measure(crossSpec, axisSpec);
			child.layout(getPaddingLeft(), itemStart, getPaddingLeft() + cross, itemStart + extent);
			if (slot == selectedSlot) {
				mSelectedView = child;
			}
		}
	}

	private void clampScrollPos() {
		int count = getCount();
		if (count == 0) {
			mScrollPos = 0;
		} else if (!mScrollCycle) {
			// Plain mode limits the offset to the centres of the first and last items; cycle mode
			// leaves it unbounded.
			mScrollPos = Math.max(0, Math.min(mScrollPos, (count - 1) * mItemExtent));
		}
	}

	private void scrollByPx(int delta) {
		// A positive delta moves later items up toward the centre.
		mScrollPos += delta;
		clampScrollPos();
		layoutChildren();
		invalidate();
	}

	/** 滚到最近的一项正中；已在正中则确定选中项 */
	private void snap() {
		if (mItemExtent <= 0) {
			return;
		}
		// Rounds to the nearest item centre, e.g. offset 95 with 40 px items targets 80, and
		// offset 100 targets 120.
		int target = Math.round((float) mScrollPos / mItemExtent) * mItemExtent;
		if (target == mScrollPos) {
			settle();
		} else {
			// Clearing mFlinging makes computeScroll call settle, not snap again, when this
			// animation ends.
			mFlinging = false;
			mScroller.startScroll(0, mScrollPos, 0, target - mScrollPos, SNAP_DURATION);
			invalidate();
		}
	}

	/** 停稳后：循环时把位置归回第一圈，并通知选中项 */
	private void settle() {
		int count = getCount();
		if (count == 0 || mItemExtent <= 0) {
			return;
		}
		// In cycle mode the offset may be many laps away; e.g. index -1 with 5 items maps to
		// position 4, and the offset is reset to 4 item heights. The picture stays the same while
		// the numbers stay small.
		int index = Math.round((float) mScrollPos / mItemExtent);
		int position = mScrollCycle ? mod(index, count) : Math.max(0, Math.min(index, count - 1));
		mScrollPos = position * mItemExtent;
		layoutChildren();
		invalidate();
		selectionChanged(position);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// In plain mode, clamping here stops an overshooting animation at the ends.
			mScrollPos = mScroller.getCurrY();
			clampScrollPos();
			layoutChildren();
			invalidate();
			if (mScroller.isFinished()) {
				// A finished fling usually stops between items, so a snap follows it; a finished
				// snap settles and reports the selection.
				if (mFlinging) {
					mFlinging = false;
					snap();
				} else {
					settle();
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float coord = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownMotion = coord;
			mLastMotion = coord;
			// A touch that lands while the list is still moving is taken at once, so the user can
			// stop it.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Children keep taps until the finger moves past the touch slop from the down point.
			if (Math.abs(coord - mDownMotion) > mTouchSlop) {
				mDragging = true;
				mLastMotion = coord;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no items or an unknown height, touches pass through to the parent.
		if (getCount() == 0 || mItemExtent <= 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float coord = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Touching a moving list stops it and starts a drag at once.
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
				mFlinging = false;
				mDragging = true;
			} else {
				mDragging = false;
			}
			mDownMotion = coord;
			mLastMotion = coord;
			if (getParent() != null) {
				// Keeps parents such as a ScrollView from taking over this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(coord - mDownMotion) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// A finger moving up makes coord smaller and delta positive, which raises the
				// offset. Only whole pixels are used, so mLastMotion keeps the fraction; e.g. a
				// move from 100.0 to 97.6 scrolls 2 px and leaves mLastMotion at 98.0.
				int delta = (int) (mLastMotion - coord);
				if (delta != 0) {
					mLastMotion -= delta;
					scrollByPx(delta);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in pixels per second and capped at the platform maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				float velocity = mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// Negated because the offset grows as the finger moves up, which is a negative
					// y velocity.
					fling((int) -velocity);
				} else {
					snap();
				}
			}
			// A tap without a drag neither snaps nor changes the selection.
			mDragging = false;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			recycleVelocityTracker();
			// A cancelled gesture still ends centred on an item.
			snap();
			break;
		default:
			break;
		}
		return true;
	}

	private void fling(int velocity) {
		int min;
		int max;
		if (mScrollCycle) {
			// Cycle mode flings with near-unbounded limits; halving the int extremes leaves room
			// for arithmetic without overflow.
			min = Integer.MIN_VALUE / 2;
			max = Integer.MAX_VALUE / 2;
		} else {
			min = 0;
			// Plain mode stops the fling at the centres of the first and last items.
			max = (getCount() - 1) * mItemExtent;
		}
		mFlinging = true;
		mScroller.fling(0, mScrollPos, 0, velocity, 0, 0, min, max);
		invalidate();
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Only this class's LayoutParams pass; ViewGroup converts any others through
	 * generateLayoutParams when a view is added.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Java's % keeps the sign of the dividend, so negative results are shifted up: mod(-1, 5) is 4
	 * and mod(7, 5) is 2. count must be positive.
	 */
	private static int mod(int value, int count) {
		int m = value % count;
		return m < 0 ? m + count : m;
	}
}
