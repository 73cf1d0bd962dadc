package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可侧滑删除的列表
 * <p>
 * A ListView whose rows are SlideViews (MedRemindActivity, InsulinRemindActivity). Each row drags
 * itself open (SlideView keeps the list from scrolling while it does); the list adds that a touch
 * going down anywhere in it folds back every open row except the one touched.
 */
public class ListViewCompat extends ListView {

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			shrinkOthers(findSlideView((int) ev.getX(), (int) ev.getY()));
		}
		return super.onInterceptTouchEvent(ev);
	}

	// 按下处所在的行，不在任何行上时为 null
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
