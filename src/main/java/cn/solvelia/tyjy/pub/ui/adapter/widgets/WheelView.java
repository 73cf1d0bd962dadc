/*
 * Custom view that draws the adapter's labels in rows of itemHeight, centred on currentItem, and
 * turns touch input into scrolling. Drags go from the GestureDetector to doScroll. A fling starts
 * the Scroller, and animationHandler feeds its steps to doScroll every 10 ms. Afterwards justify
 * animates the leftover scrollingOffset so the nearest row ends on the centre line. doScroll
 * changes currentItem through setCurrentItem whenever the offset passes whole rows, which notifies
 * change listeners and keeps a NumericWheelAdapter's current index in step.
 */
package cn.solvelia.tyjy.pub.ui.adapter.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列 adapter 的各项文字，中间一行是当前项。
 * 手指拖动或快速滑动后，滚轮会停在离中线最近的一项上；每当当前项改变，
 * 通知 OnWheelChangedListener（旧值、新值）。循环模式下首尾相接。
 */
public class WheelView extends View {

	/** 文字大小（sp），与各对话框里按 20sp 量字宽的做法一致 */
	private static final int TEXT_SIZE_SP = 20;
	/** 默认可见行数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 停靠动画时长（毫秒） */
	private static final int SCROLLING_DURATION = 400;
	/** 小于这个距离（像素）就不再做停靠动画 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	private static final int ITEMS_TEXT_COLOR = 0xFF999999;
	private static final int VALUE_TEXT_COLOR = 0xFF333333;
	private static final int CENTER_LINE_COLOR = 0xFF5AC6FF;
	private static final int CENTER_BAND_COLOR = 0x145AC6FF;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private Paint linePaint;
	/**
	 * Row height in pixels, fixed in initData and never 0, since doScroll, justify and onDraw
	 * divide by it.
	 */
	private int itemHeight = 0;

	// 滚动
	private boolean isScrollingPerformed;
	/**
	 * Pixel shift of the drawn rows from rest, where a positive value moves them down, toward
	 * smaller items. doScroll turns whole rows of it into changes of currentItem.
	 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller position read by animationHandler. Each message scrolls by the difference from
	 * it, and fling and justify reset it to 0 because both start the Scroller at 0.
	 */
	private int lastScrollY;

	/**
	 * Listeners are called in the order added, and notifyChangingListeners iterates a copy, so a
	 * listener may add another during a callback.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());

		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The stroke is one density unit wide and never thinner than 1 pixel.
		linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));

		// 行高：字高的两倍
		Paint.FontMetricsInt fm = itemsPaint.getFontMetricsInt();
		// For example, a font whose ascent-to-descent span is 27 pixels gives rows 54 pixels tall.
		itemHeight = Math.max(1, (fm.descent - fm.ascent) * 2);
	}

	/**
	 * 设置数据。当前项的下标保持不变。
	 */
	public void setAdapter(WheelAdapter adapter) {
		// currentItem is not reset, so a caller switching to a shorter list must keep the index in
		// range itself, as DateDialog.updateDays does.
		this.adapter = adapter;
		scrollingOffset = 0;
		syncAdapterValue();
		requestLayout();
		invalidate();
	}

	/**
	 * 设置可见行数（通常取奇数，中间一行是当前项）
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * 是否循环滚动（滚过最后一项回到第一项）
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设为当前项。下标越界时：循环模式下取模，否则忽略。
	 */
	public void setCurrentItem(int index) {
		// A wheel without items ignores the call and keeps its old currentItem.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Cyclic example with 12 items: -1 becomes 11, and 13 becomes 1.
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Listeners hear only real changes, and setting the current index again does nothing, not
		// even resetting the offset.
		if (index != currentItem) {
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			syncAdapterValue();
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	/** 数字滚轮的取值跟着当前项走，确认时直接读 adapter */
	private void syncAdapterValue() {
		if (adapter instanceof NumericWheelAdapter) {
			((NumericWheelAdapter<?>) adapter).setCurrentIndex(currentItem);
		}
	}

	private int getItemHeight() {
		return itemHeight;
	}

	/** 下标 index 对应的文字；循环模式下取模，非循环越界为 null */
	private String getTextItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if ((index < 0 || index >= count) && !isCyclic) {
			return null;
		}
		while (index < 0) {
			index += count;
		}
		index %= count;
		return adapter.getItem(index);
	}

	private int getMaxTextWidth() {
		if (adapter == null) {
			return 0;
		}
		int count = adapter.getItemsCount();
		float max = 0;
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				max = Math.max(max, valuePaint.measureText(text));
			}
		}
		// The widest label is compared with getMaximumLength zeros and the larger wins; for
		// example, length 3 reserves the width of "000".
		int len = adapter.getMaximumLength();
		if (len > 0) {
			max = Math.max(max, valuePaint.measureText("0") * len);
		}
		return (int) Math.ceil(max);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// Unless the width is exact, it is the widest label plus one row height of spare room
			// plus padding, capped by an AT_MOST limit.
			width = getMaxTextWidth() + getItemHeight() + getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// The natural height is visibleItems rows; for example, 5 rows of 54 pixels give 270
			// plus padding.
			height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
			height = Math.max(height, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		// Centres are taken inside the padding, so unequal paddings shift the text and the centre
		// band.
		float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;

		// 中间一行的底色和上下两条线
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(CENTER_BAND_COLOR);
		canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, linePaint);
		linePaint.setColor(CENTER_LINE_COLOR);
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);

		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		// Moving the baseline by half of ascent plus descent centres the glyphs vertically on y.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// Enough rows above and below the centre to fill the view, plus one more, so rows sliding
		// in during a scroll are already drawn. For example, height 270 with rows of 54 gives 3 on
		// each side.
		int addItems = getHeight() / h / 2 + 1;
		for (int i = -addItems; i <= addItems; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * h + scrollingOffset;
			// The bold paint goes to whichever row lies within half a row of the centre, so it
			// follows the text while dragging.
			boolean isValue = Math.abs(y - centerY) < h / 2f;
			TextPaint paint = isValue ? valuePaint : itemsPaint;
			// 离中线越远越淡
			float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f + h));
			// Alpha falls from 255 at the centre to 76 at full distance, since 255 × 0.3 is 76.5.
			paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
			canvas.drawText(text, centerX, y + baselineShift, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even with no adapter or when disabled, so they are not handed on to
		// the parent.
		if (adapter == null || !isEnabled()) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// 滚轮在可滚动的父布局里时，手势归滚轮
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// When the detector reports ACTION_UP as unhandled, as after a slow drag or a tap, justify
		// settles the wheel. A fling is handled, and its animation calls justify when it ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 滚动 delta 像素（正数让内容向下移、当前项变小）
	 */
	private void doScroll(int delta) {
		// count is the number of whole rows in the offset, truncated toward zero. For example,
		// offset 130 with rows of 54 gives count 2, so the item two above becomes current and 22
		// pixels remain.
		scrollingOffset += delta;
		int h = getItemHeight();
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (itemsCount == 0) {
			scrollingOffset = 0;
			return;
		}
		if (isCyclic) {
			while (pos < 0) {
				pos += itemsCount;
			}
			pos %= itemsCount;
		} else {
			// Non-cyclic scrolling stops at the first or last item. count is reset to the rows
			// actually moved, so the leftover offset keeps the overshoot for the clamp below.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemsCount) {
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			}
		}
		// The offset is saved first because setCurrentItem resets scrollingOffset to 0.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - count * h;
		if (!isCyclic) {
			// 首尾最多拉出半行，松手后弹回
			if (currentItem == 0 && scrollingOffset > h / 2) {
				scrollingOffset = h / 2;
				// Hitting the limit also stops a running fling, so it does not keep pushing
				// against the end.
				stopFling();
			} else if (currentItem == itemsCount - 1 && scrollingOffset < -h / 2) {
				scrollingOffset = -h / 2;
				stopFling();
			}
		}
		invalidate();
	}

	private void stopFling() {
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
	}

	private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
		// A touch during an animation stops the Scroller and drops pending messages, so the finger
		// takes over from the animation.
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
				return true;
			}
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			isScrollingPerformed = true;
			// distanceY is the last movement reversed, so negating it makes the rows follow the
			// finger.
			doScroll((int) -distanceY);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The fling starts at 0 with the negated velocity and wide bounds, so only friction
			// ends it. animationHandler turns its positions into doScroll calls.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0,
					-0x7FFFFFFF / 2, 0x7FFFFFFF / 2);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	private final int MESSAGE_SCROLL = 0;
	private final int MESSAGE_JUSTIFY = 1;

	private void setNextMessage(int message) {
		// Clearing first keeps at most one chain of animation messages queued.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	private Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message advances the Scroller, scrolls by the change since the last step, and
			// reschedules itself 10 ms later until the Scroller finishes.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0 && adapter != null) {
				doScroll(delta);
			}
			// 快停下时直接结束，免得最后几像素拖很久
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessageDelayed(msg.what, 10);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	/**
	 * 停到离中线最近的一项
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int h = getItemHeight();
		int itemsCount = adapter.getItemsCount();
		// An offset past half a row snaps to the neighbour only if one exists in that direction.
		// For example, offset -40 with rows of 54 becomes 14, and the rows animate 14 pixels
		// further up onto the next item.
		boolean needToIncrease = offset > 0 ? (isCyclic || currentItem > 0)
				: (isCyclic || currentItem < itemsCount - 1);
		if (needToIncrease && Math.abs((float) offset) > (float) h / 2) {
			if (offset < 0) {
				offset += h;
			} else {
				offset -= h;
			}
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			// delta = lastScrollY - currY，要让内容移动 -offset，终点取 offset
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			// A leftover of 1 pixel or less is simply dropped.
			if (offset != 0) {
				scrollingOffset = 0;
				invalidate();
			}
			finishScrolling();
		}
	}

	private void finishScrolling() {
		isScrollingPerformed = false;
		scrollingOffset = 0;
		invalidate();
	}
}
