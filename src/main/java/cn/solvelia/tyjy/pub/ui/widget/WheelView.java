/*
 * TosGallery subclass that adds only a highlight: after the children are drawn, it shades the
 * selected item's bounds with a translucent green band and draws a 1 dp green line along its top
 * and bottom edges, across the full width.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 竖直滚轮：上下拖动的 TosGallery，正中一项为选中项，用两条横线框出选中位置。
 */
public class WheelView extends TosGallery {

	private final Paint mLinePaint = new Paint();
	private final Paint mBandPaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mLinePaint.setColor(Color.parseColor("#3dc976"));
		mLinePaint.setStrokeWidth(Utils.dpToPixel(getContext(), 1));
		mBandPaint.setColor(Color.parseColor("#1a3dc976"));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super puts the band over the items, so it has to stay translucent for the
		// selected item to remain visible.
		super.dispatchDraw(canvas);
		// No band is drawn while there is no selected child, e.g. before layout or with an empty
		// adapter.
		if (getSelectedView() == null) {
			return;
		}
		// The bounds belong to the child nearest the centre, so during a drag the band moves with
		// that item and then jumps to the next one.
		int top = getSelectedView().getTop();
		int bottom = getSelectedView().getBottom();
		canvas.drawRect(0, top, getWidth(), bottom, mBandPaint);
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}
}
