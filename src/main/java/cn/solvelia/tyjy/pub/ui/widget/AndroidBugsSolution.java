/*
 * Attaches a global-layout listener to the activity's content child. Whenever the window's visible
 * bottom edge changes, it resizes that child to match and reports whether the soft keyboard looks
 * shown or hidden. It must run after the content view is set, because it reads child 0 of the
 * content frame. The instance stays reachable only through the listener it registers.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（FLAG_FULLSCREEN）的窗口里adjustResize不起作用，软键盘会盖住输入框。
 * assistActivity让界面内容的高度跟随窗口的可见区域：键盘弹出时缩短到键盘上方，收起时恢复，
 * 每次变化都以OnKeyboardListener报告键盘的状态。
 */
public class AndroidBugsSolution {

	/** 键盘收起 */
	private static final int KEYBOARD_HIDE = 0;
	/** 键盘弹出 */
	private static final int KEYBOARD_SHOW = 1;

	private final View mChildOfContent;
	private final OnKeyboardListener mListener;
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity, OnKeyboardListener listener) {
		new AndroidBugsSolution(activity, listener);
	}

	private AndroidBugsSolution(Activity activity, OnKeyboardListener listener) {
		mListener = listener;
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Returning when nothing changed also stops the layout requested below from re-triggering
		// this work.
		if (usableHeightNow <= 0 || usableHeightNow == usableHeightPrevious) {
			return;
		}
		int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
		int heightDifference = usableHeightSansKeyboard - usableHeightNow;
		ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
		int state;
		// Example: a root height of 1920 and a visible bottom of 1100 give a difference of 820,
		// which is above 480, so the child is set to 1100 high.
		if (heightDifference > usableHeightSansKeyboard / 4) {
			// 可见区域少了超过四分之一，是键盘弹出了
			params.height = usableHeightSansKeyboard - heightDifference;
			state = KEYBOARD_SHOW;
		} else {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			state = KEYBOARD_HIDE;
		}
		mChildOfContent.requestLayout();
		usableHeightPrevious = usableHeightNow;
		if (mListener != null) {
			mListener.onKeyboardChanged(state);
		}
	}

	/** 窗口可见区域的下边界，即内容可用的高度 */
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// The bottom coordinate is used rather than the frame height, so a status bar above the
		// window does not reduce the result.
		return r.bottom;
	}

	public interface OnKeyboardListener {
		void onKeyboardChanged(int state);
	}
}
