/*
 * Reports the vertical scroll offset to a listener while the user drags, and keeps reporting after
 * the finger lifts until the view comes to rest. Each touch event reports the current offset and
 * stores it in lastScrollY. On ACTION_UP a message is posted after 20 ms, and the handler then
 * polls getScrollY every 5 ms. It reposts only while the offset differs from lastScrollY, so
 * polling ends once a fling settles. lastScrollY is shared by onTouchEvent and the handler.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 带有我自定义滚动回调的ScrollView
 * 
 */
public class MyScrollViewFloat extends ScrollView {

	public MyScrollViewFloat(Context context) {
		super(context, null);
	}

	public MyScrollViewFloat(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MyScrollViewFloat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 滚动的回调接口
	 * 
	 */
	public interface OnScrollListener {
		/**
		 * 回调方法， 返回MyScrollView滑动的Y方向距离
		 * 
		 * @param scrollY
		 *            Y方向的滚动距离
		 */
		public void onScroll(int scrollY);
	}

	/**
	 * 上一次记录的滚动距离
	 */
	private int lastScrollY;

	/**
	 * 滚动监听
	 */
	private OnScrollListener onScrollListener;

	/**
	 * 设置滚动监听
	 * 
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 判断滚动位置
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int scrollY = MyScrollViewFloat.this.getScrollY();

			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// Once two polls read the same offset no new message is posted, so the loop stops
				// by itself; the listener still receives that final, settled value below.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// Refreshing lastScrollY here means the first poll after ACTION_UP compares against
			// the offset at the last touch event, so a fling still in motion keeps the loop going.
			lastScrollY = this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}

		switch (ev.getAction()) {
		// 抬起
		case MotionEvent.ACTION_UP:
			// 开始倒计时
			handler.sendMessageDelayed(handler.obtainMessage(), 20);// 延迟20毫秒
			break;
		}
		// The base ScrollView still handles every event, so normal dragging and flinging are
		// unaffected by the reporting above.
		return super.onTouchEvent(ev);
	}
}
