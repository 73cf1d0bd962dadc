/*
 * Shows an image through a matrix built from two parts. baseMatrix fits and centers the drawable,
 * and suppMatrix holds the user's zoom and pan on top. Touches feed two gesture detectors that
 * edit suppMatrix. Every change goes through applyMatrix, which recombines both, corrects edges or
 * centering, and installs the result. Setting a new image resets the zoom.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按比例居中放满视图，两指缩放（1到4倍），放大后可拖动。
 * 放大时不让外层（ViewPager）截走手势，原大时左右滑动照常翻页。
 */
public class ZoomableImageView extends ImageView {
	private static final float MAX_SCALE = 4.0f;

	/** 图片放满视图的基础矩阵 */
	private final Matrix baseMatrix = new Matrix();
	/** 在基础矩阵之上的缩放和平移 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomableImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// 缩放后的倍数限制在1到MAX_SCALE之间
				if (scale * factor < 1.0f) {
					// Example: at scale 3, a factor of 1.5 would give 4.5, so it becomes 4/3 and
					// the result is exactly 4.
					factor = 1.0f / scale;
				} else if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				}
				// Scaling about the gesture focus keeps the point between the fingers fixed on
				// screen.
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1.0f) {
					// GestureDetector reports distance as previous minus current position, so it
					// is negated to move the image with the finger.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
					return true;
				}
				return false;
			}
		});
	}

	/** 当前相对放满视图时的倍数 */
	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Only the x scale is read. suppMatrix only gets uniform scales and translations, so this
		// value is the zoom.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		suppMatrix.reset();
		fitImage();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		suppMatrix.reset();
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 按比例缩放图片使其整个放进视图并居中 */
	private void fitImage() {
		Drawable d = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
			// The smaller ratio fits the whole image: a 1000x500 image in a 400x400 area scales by
			// 0.4 to 400x200 and is shifted 100 px down.
			float scale = Math.min((float) width / d.getIntrinsicWidth(), (float) height / d.getIntrinsicHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((width - d.getIntrinsicWidth() * scale) / 2f,
					(height - d.getIntrinsicHeight() * scale) / 2f);
		}
		applyMatrix();
	}

	/** 限制平移使图片不离开视图，然后显示 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			int width = getWidth();
			int height = getHeight();
			float dx = 0, dy = 0;
			if (rect.width() <= width) {
				// An image narrower than the view is centered. A wider one with a gap at its left
				// or right edge is slid back until that edge meets the view's side. The vertical
				// block below does the same.
				dx = (width - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < width) {
				dx = width - rect.right;
			}
			if (rect.height() <= height) {
				dy = (height - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < height) {
				dy = height - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		} else {
			drawMatrix.reset();
		}
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大时由自己处理拖动，原大时让ViewPager翻页
		if (getParent() != null) {
			// The parent is asked to hold off while zoomed or while two fingers are down, so a
			// pinch does not turn into a page swipe.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f || event.getPointerCount() > 1);
		}
		return true;
	}
}
