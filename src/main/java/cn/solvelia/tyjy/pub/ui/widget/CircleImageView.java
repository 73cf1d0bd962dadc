/*
 * Clips ImageView's normal drawing to a circle inscribed in the padded content area, so the shown
 * image always ends up round whatever its source.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件内容区的内切圆裁剪，圆外不画。图片来源不限（setImageResource、Glide 等）。
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The shorter side sets the size: a 120x80 content area gives a circle of radius 40
		// centered in it.
		float radius = Math.min(w, h) / 2f;
		clipPath.reset();
		clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip for anything drawn after this method.
		canvas.restoreToCount(save);
	}
}
