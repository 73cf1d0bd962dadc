/*
 * A layout that wraps its tags onto new lines. setTags inflates one TextView per tag, onMeasure
 * simulates the line breaks to find the widest line and the total height, and onLayout repeats the
 * same placement to position each child. Both passes skip GONE children, put horizontalSpacing
 * between neighbours and verticalSpacing between lines, and must stay in step, or children would
 * overlap or be cut off.
 */
package cn.solvelia.tyjy.pub.lable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

import java.util.List;

/**
 * 标签列表：每个 Tag 一个标签（R.layout.tag），从左到右排，排不下就换行。
 */
public class TagListView extends ViewGroup {

	private int horizontalSpacing;
	private int verticalSpacing;

	public TagListView(Context context) {
		super(context);
		init(context);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Read once at construction from the dimension resources, in pixels.
		horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
		verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
	}

	/**
	 * 换成这些标签（原有的清掉）
	 */
	public void setTags(List<? extends Tag> lists) {
		// lists must not be null, because its size() is called directly.
		removeAllViews();
		for (int i = 0; i < lists.size(); i++) {
			addTag(lists.get(i));
		}
	}

	private void addTag(Tag t) {
		// Inflated without a parent, so addView gives it the default params from
		// generateDefaultLayoutParams.
		TextView tagView = (TextView) View.inflate(getContext(), R.layout.tag, null);
		tagView.setText(t.getTitle());
		// The Tag object is stored on the view so a click handler can get it back with getTag.
		tagView.setTag(t);
		addView(tagView);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit (UNSPECIFIED) no line ever wraps, and every tag goes on one line.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedHeight = 0;
		int widestLine = 0;
		int childState = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The lineWidth > 0 check puts an over-wide child on a line of its own instead of
			// wrapping forever. For example, with a max of 300, a line at 200, spacing 10 and a
			// child of 120, 330 > 300, so the child starts a new line.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + cw > maxLineWidth) {
				// 换行
				widestLine = Math.max(widestLine, lineWidth);
				usedHeight += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			// Spacing is added only between children, never before the first child on a line.
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + cw;
			lineHeight = Math.max(lineHeight, ch);
			childState = combineMeasuredStates(childState, child.getMeasuredState());
		}
		// The last line is not closed inside the loop, so its width and height are added here;
		// with no visible children both stay 0.
		widestLine = Math.max(widestLine, lineWidth);
		usedHeight += lineHeight;

		int width = widestLine + getPaddingLeft() + getPaddingRight();
		int height = usedHeight + getPaddingTop() + getPaddingBottom();
		// Only the width carries the children's measured state, such as too small; the height
		// passes 0.
		setMeasuredDimension(resolveSizeAndState(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec, childState),
				resolveSizeAndState(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec, 0));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge in the view's own coordinates, since r - l is the laid-out width.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Same test as in onMeasure: x already holds the previous child's right edge plus
			// spacing. The first child on a line is always placed, even when it overflows.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			// Spacing after the last child on a line does no harm, because the wrap test resets x.
			x += cw + horizontalSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
