/*
 * Plain data holder for one falling coin, with a factory that randomises its size, start position,
 * fall speed and spin. The factory also prescales the coin image to that size, so drawing needs no
 * scaling per frame. FlakeView owns the instances and updates x, y and rotation directly.
 */
package cn.solvelia.tyjy.pub.ui.widget.flake;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * FlakeView 里一枚飘落的金币：位置、下落速度、旋转角度和转速，以及按自身大小缩放好的图。
 */
class Flake {

	float x, y;
	float rotation;
	/** 下落速度，像素/秒 */
	float speed;
	/** 转速，度/秒 */
	float rotationSpeed;
	int width, height;
	Bitmap bitmap;

	/**
	 * 在 0..xRange 之间随机取一个横坐标，放在视图上沿之上，大小、速度、转速随机。
	 * @param baseSize 金币的基准边长（像素）
	 */
	static Flake createFlake(float xRange, Bitmap originalBitmap, float baseSize, Random random) {
		Flake flake = new Flake();
		// Width is 0.6 to 1.4 times the base size, and height keeps the source image's aspect
		// ratio. Both are kept at 1 px or more because createScaledBitmap rejects zero.
		flake.width = (int) (baseSize * (0.6f + random.nextFloat() * 0.8f));
		flake.height = (int) ((float) originalBitmap.getHeight() / originalBitmap.getWidth() * flake.width);
		flake.width = Math.max(1, flake.width);
		flake.height = Math.max(1, flake.height);
		// x keeps the coin inside the view's width unless the view is narrower than the coin.
		flake.x = random.nextFloat() * Math.max(1f, xRange - flake.width);
		// 从上沿之上错落进场
		flake.y = -flake.height - random.nextFloat() * flake.height * 4;
		// Falls 3 to 9 base sizes per second; e.g. a base of 48 px gives 144 to 432 px/s.
		flake.speed = baseSize * 3 + random.nextFloat() * baseSize * 6;
		// Starts tilted up to 90 degrees either way and spins up to 45 degrees per second in
		// either direction.
		flake.rotation = random.nextFloat() * 180 - 90;
		flake.rotationSpeed = random.nextFloat() * 90 - 45;
		flake.bitmap = Bitmap.createScaledBitmap(originalBitmap, flake.width, flake.height, true);
		return flake;
	}
}
