/*
 * Coin-shower animation view. On each size change it builds NUM_FLAKES coins across the width, and
 * each onDraw moves them by the real time since the previous frame, rotates each about its centre,
 * draws it and calls invalidate for the next frame. Coins that fall past the bottom restart above
 * the top at a new x. Motion stops while paused, and prevTime is cleared on pause, resume, resize
 * and detach, so the first frame afterwards moves nothing instead of jumping over the gap.
 */
package cn.solvelia.tyjy.pub.ui.widget.flake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.solvelia.tyjy.pub.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 得积分时撒金币的动画：一把金币从上往下飘落、旋转，落出下沿的再从上面落下。
 * 只在视图显示在窗口上、且页面没有 pause() 时才动；resume() 恢复。
 */
public class FlakeView extends View {

	/** 同时飘落的金币数 */
	private static final int NUM_FLAKES = 12;
	/** 金币基准边长（dp） */
	private static final int FLAKE_SIZE_DP = 24;

	private final ArrayList<Flake> flakes = new ArrayList<Flake>();
	private final Random random = new Random();
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Bitmap coin;
	private float flakeSize;

	/** 页面在前台（未 pause） */
	private boolean resumed = true;
	/** 上一帧的时间（毫秒），0 表示还没开始 */
	private long prevTime;

	public FlakeView(Context context) {
		super(context);
		init(context);
	}

	public FlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Base size in pixels, e.g. 24 dp at density 2.0 is 48 px.
		flakeSize = FLAKE_SIZE_DP * context.getResources().getDisplayMetrics().density;
	}

	private Bitmap getCoin() {
		if (coin == null) {
			// Decoded once on first use and kept for the lifetime of the view; each flake gets its
			// own scaled copy.
			coin = BitmapFactory.decodeResource(getResources(), R.drawable.coin);
		}
		return coin;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// All coins are rebuilt for the new size; an empty size or a missing image leaves none,
		// which also stops the frame loop.
		flakes.clear();
		Bitmap bitmap = getCoin();
		if (w > 0 && h > 0 && bitmap != null) {
			for (int i = 0; i < NUM_FLAKES; i++) {
				flakes.add(Flake.createFlake(w, bitmap, flakeSize, random));
			}
		}
		prevTime = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		// The first frame after a reset uses 0 seconds, so coins do not jump by the time the view
		// was idle.
		float secs = prevTime == 0 ? 0 : (now - prevTime) / 1000f;
		prevTime = now;
		int height = getHeight();
		for (int i = 0; i < flakes.size(); i++) {
			Flake flake = flakes.get(i);
			// While paused, coins are still drawn at their last position and angle.
			if (resumed) {
				flake.y += flake.speed * secs;
				flake.rotation += flake.rotationSpeed * secs;
				// A coin resets once its top passes the bottom edge and restarts just above the
				// top with its own speed and spin.
				if (flake.y > height) {
					// 落出下沿：从上面重新落下
					flake.y = -flake.height;
					flake.x = random.nextFloat() * Math.max(1f, getWidth() - flake.width);
				}
			}
			// Rotates about the bitmap centre: move the centre to the origin, rotate, then move it
			// to the coin's position.
			matrix.setTranslate(-flake.width / 2f, -flake.height / 2f);
			matrix.postRotate(flake.rotation);
			matrix.postTranslate(flake.x + flake.width / 2f, flake.y + flake.height / 2f);
			canvas.drawBitmap(flake.bitmap, matrix, paint);
		}
		// Calling invalidate from onDraw schedules the next frame. The loop stops when paused or
		// when there are no coins, and resume restarts it.
		if (resumed && !flakes.isEmpty()) {
			// 下一帧
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the time means a reattached view does not count the detached period as fall
		// time.
		prevTime = 0;
	}

	/**
	 * 页面暂停：金币停在原处
	 */
	public void pause() {
		resumed = false;
		// Pausing only stops the loop at its next frame; no redraw is requested here.
		prevTime = 0;
	}

	/**
	 * 页面恢复：接着飘落
	 */
	public void resume() {
		resumed = true;
		prevTime = 0;
		invalidate();
	}
}
