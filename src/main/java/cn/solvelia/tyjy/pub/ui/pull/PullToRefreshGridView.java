/*
 * Gives PullToRefreshBase a GridView inflated from pull_to_refresh_grid and answers its edge tests
 * from the positions of the grid's children. A scroll listener reports when the last item is
 * reached; it is added after the base constructor has built the grid.
 */
package cn.solvelia.tyjy.pub.ui.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.solvelia.tyjy.pub.R;

/**
 * 可下拉刷新、上拉加载的GridView（列数等见布局pull_to_refresh_grid）。
 * 滚到最后一项时回调OnRefreshListener.onLoadMoring。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 最后一项已经露出：请调用方加载下一页（调用方自己防止重复请求）
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& !isRefreshing() && onRefreshListener != null) {
					// This fires on each onScroll call while the last item stays visible, so a
					// single page can trigger it several times; it is skipped while a pull refresh
					// runs.
					onRefreshListener.onLoadMoring();
				}
			}
		});
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return (GridView) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_grid, this, false);
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView grid = getRefreshableView();
		// An empty grid counts as being at the top, so the header can still be pulled to reload
		// it, while the footer check returns false for it.
		if (grid.getCount() == 0) {
			return true;
		}
		View first = grid.getChildAt(0);
		return grid.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		GridView grid = getRefreshableView();
		int count = grid.getCount();
		if (count == 0) {
			return false;
		}
		// getChildAt counts only the visible children, so the last one is at getChildCount()-1. It
		// must end inside the bottom padding for the grid to count as scrolled to the end.
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return grid.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}
