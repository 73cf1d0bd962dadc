/*
 * ListView that always measures itself to the full height of all its rows, so it can sit inside a
 * ScrollView without scrolling by itself.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：测量时给出不限的高度，把所有条目都排出来，
 * 由外面的ScrollView负责滚动。
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加上很大的高度：ListView 会量出全部条目的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, so Integer.MAX_VALUE itself would not fit.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
