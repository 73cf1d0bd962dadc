/*
 * RelativeLayout that passes every size change to one optional listener after the normal handling,
 * so a screen can compare old and new heights to tell when the soft keyboard opens or closes.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 报告自身尺寸变化的根布局：窗口为软键盘调整大小（adjustResize）时，高度变小即键盘弹出，变大即键盘收起。
 */
public class KeyBoardView extends RelativeLayout {

	private OnResizeListener mListener;

	public KeyBoardView(Context context) {
		super(context);
	}

	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		// Only one listener is kept; a new call replaces it, and null stops the callbacks.
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout also arrives here with oldw and oldh equal to 0, which a height
		// comparison will read as a large growth.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
