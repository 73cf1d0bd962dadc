/*
 * Draws a ring progress indicator: a light grey full circle with a green, round-capped arc laid
 * over it, both fitted to the largest centred square the view can hold. setProgress clamps the
 * value and asks for a redraw, and onDraw recomputes the oval from the current size on every pass,
 * so a resize needs no extra handling.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.solvelia.tyjy.pub.R;

/**
 * 圆环进度：灰色的整圆上，从正上方顺时针画出progress%（0到100）的绿色圆弧。
 */
public class CustomArc2 extends View {

	private int progress;
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CustomArc2(Context context) {
		super(context);
		init();
	}

	public CustomArc2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomArc2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Both paints use half of the default_arc_width dimension as their stroke width. The rim
		// and the arc must share this width, because onDraw insets the oval using the rim's width
		// only.
		float strokeWidth = getResources().getDimensionPixelSize(R.dimen.default_arc_width) / 2f;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(strokeWidth);
		rimPaint.setColor(0xffe5e5e5);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(0xff3dc976);
	}

	/** 设置进度（0到100，超出的按边界算）并重画 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so the oval is pulled in by half a stroke to keep the
		// whole ring inside the square; e.g. a 200x300 view with stroke 10 gives size 200 and an
		// oval from (5,55) to (195,245).
		float inset = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		oval.set(left, top, left + size - inset * 2, top + size - inset * 2);
		canvas.drawArc(oval, 0, 360, false, rimPaint);
		// Angles run clockwise from three o'clock, so -90 starts at the top; progress 25 sweeps 90
		// degrees and ends at three o'clock.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
	}
}
