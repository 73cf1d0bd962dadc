/*
 * Draws a ring-shaped progress indicator: a full grey circle as the track, and over it a
 * round-capped arc. The arc starts at twelve o'clock and sweeps clockwise in proportion to a
 * progress clamped to 0-100.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按进度（0-100）画一段彩色圆弧。
 */
public class CustomArc extends View {
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public CustomArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 8 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.parseColor("#e0e0e0"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(width);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.parseColor("#3dc976"));
	}

	/** 圆弧的颜色 */
	public void setuPaints(int color) {
		arcPaint.setColor(color);
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		float half = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// Insetting by half the stroke keeps the ring inside the square set by the shorter side.
		oval.set(half, half, size - half, size - half);
		canvas.drawArc(oval, 0, 360, false, rimPaint);
		// Example: progress 25 sweeps 90 degrees, from the top to three o'clock.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, arcPaint);
	}
}
