/*
 * A TextView that sets its gravity to center in every constructor, so each line is centered
 * horizontally and the text block vertically. A later setGravity call replaces this.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 居中显示的文字：多行文字的每一行都水平居中。
 */
public class CenterTextView extends TextView {

	public CenterTextView(Context context) {
		super(context);
		init();
	}

	public CenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
	}
}
