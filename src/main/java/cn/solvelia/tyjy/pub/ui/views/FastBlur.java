/*
 * Blurs a bitmap with a separable box blur. Each of three passes averages every row into a temp
 * buffer, then every column back into the pixel array, so the result approximates a Gaussian blur.
 * The two arrays swap roles within each pass. The source is copied unless the caller allows
 * in-place work and the bitmap is mutable.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.graphics.Bitmap;

/**
 * 图片模糊：对位图做盒式模糊（先横向、再纵向，各做三遍，效果接近高斯模糊）。
 */
public class FastBlur {
	private static final int PASSES = 3;

	/**
	 * @param sentBitmap        原图
	 * @param radius            模糊半径（像素），小于1时不模糊
	 * @param canReuseInBitmap  为true且原图可修改时直接在原图上模糊，否则先复制一份
	 * @return 模糊后的位图
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			Bitmap.Config config = sentBitmap.getConfig();
			// A null config falls back to ARGB_8888, and the copy is mutable so that setPixels can
			// write into it.
			bitmap = sentBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
		}
		if (radius < 1) {
			return bitmap;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return bitmap;
		}
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < PASSES; i++) {
			// 横向：每一行是一条线，相邻像素相隔1
			for (int y = 0; y < h; y++) {
				blurLine(pixels, temp, y * w, 1, w, radius);
			}
			// 纵向：每一列是一条线，相邻像素相隔w
			for (int x = 0; x < w; x++) {
				blurLine(temp, pixels, x, w, h, radius);
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对一条线做盒式模糊：每个像素取它前后radius个像素（越界的取边上的像素）的平均值，
	 * 四个通道分开计算。用滑动窗口累加，每个像素只加减一次。
	 */
	private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
		// The window holds 2*radius+1 samples. With radius 2 it holds 5, and at i=0 the first
		// window reads indexes 0,0,0,1,2 because clamp repeats the edge pixel.
		int window = radius * 2 + 1;
		long sumA = 0, sumR = 0, sumG = 0, sumB = 0;
		for (int i = -radius; i <= radius; i++) {
			int p = in[start + clamp(i, length) * step];
			sumA += (p >>> 24) & 0xff;
			sumR += (p >> 16) & 0xff;
			sumG += (p >> 8) & 0xff;
			sumB += p & 0xff;
		}
		for (int i = 0; i < length; i++) {
			out[start + i * step] = (int) (sumA / window) << 24 | (int) (sumR / window) << 16
					| (int) (sumG / window) << 8 | (int) (sumB / window);
			// 窗口右移一格：去掉最左边的像素，加上新进来的像素
			int leave = in[start + clamp(i - radius, length) * step];
			// The entering index can reach length+radius, and clamp maps it to the last pixel.
			int enter = in[start + clamp(i + radius + 1, length) * step];
			sumA += ((enter >>> 24) & 0xff) - ((leave >>> 24) & 0xff);
			sumR += ((enter >> 16) & 0xff) - ((leave >> 16) & 0xff);
			sumG += ((enter >> 8) & 0xff) - ((leave >> 8) & 0xff);
			sumB += (enter & 0xff) - (leave & 0xff);
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
