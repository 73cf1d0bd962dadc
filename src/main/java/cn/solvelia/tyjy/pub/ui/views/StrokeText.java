/*
 * Outlines text by first drawing the text layout with the view's own paint switched to a stroke in
 * the outline color. It then restores the paint and lets TextView draw the normal fill on top.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字：先用描边色画一遍文字轮廓，再照常画文字，放在图片上也看得清。
 */
public class StrokeText extends TextView {
	/** 描边颜色 */
	private int strokeColor = Color.BLACK;
	/** 描边宽度（像素） */
	private float strokeWidth;

	public StrokeText(Context context) {
		super(context);
		init();
	}

	public StrokeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StrokeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 2dp宽的描边
		strokeWidth = 2 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null) {
			TextPaint paint = getPaint();
			Paint.Style style = paint.getStyle();
			// The original style, width and color are saved here so that the fill pass in
			// super.onDraw uses the paint unchanged.
			float width = paint.getStrokeWidth();
			int color = paint.getColor();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			canvas.save();
			// 与TextView画文字的位置对齐（含内边距和垂直方向的对齐偏移）
			canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(style);
			paint.setStrokeWidth(width);
			paint.setColor(color);
		}
		// When there is no layout yet, no outline is drawn and only the plain text appears.
		super.onDraw(canvas);
	}
}
