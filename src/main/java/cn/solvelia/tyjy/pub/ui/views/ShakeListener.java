/*
 * Turns accelerometer readings into shake callbacks. start registers for game-rate updates, and
 * stop unregisters. Each event is compared with the last kept reading once enough sensor time has
 * passed, and a fast enough change fires the listener. The first event after start only seeds the
 * baseline.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：监听加速度传感器，手机被摇动时回调OnShakeListener。
 * <p>
 * 每隔至少 CHECK_INTERVAL 毫秒比较一次加速度：两次读数之差（三个轴的合向量长度）除以间隔时间，
 * 得到加速度的变化速率（m/s³），达到 SHAKE_THRESHOLD 即算一次摇动。静止或走路时变化很慢，
 * 用力甩动手机时变化很快。
 */
public class ShakeListener implements SensorEventListener {
	/** 两次比较之间至少相隔的时间（毫秒） */
	private static final int CHECK_INTERVAL = 70;
	/** 加速度变化速率的阈值（m/s³） */
	private static final float SHAKE_THRESHOLD = 150f;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;

	/** 上一次比较时的加速度和时间（传感器时间，毫秒） */
	private float lastX, lastY, lastZ;
	private long lastTime;
	/** 是否已有上一次的读数 */
	private boolean hasLast;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** 开始监听 */
	public void start() {
		if (sensorManager == null) {
			return;
		}
		// Without an accelerometer nothing is registered, and start returns quietly.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// 重新开始时丢掉旧读数，避免拿停止前的值来比较
			hasLast = false;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止监听 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		// 传感器事件自带时间戳（纳秒）
		long now = event.timestamp / 1000000;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (!hasLast) {
			hasLast = true;
			lastTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		long interval = now - lastTime;
		// Events that come too early are dropped without moving the baseline, so the next
		// comparison spans at least 70 ms.
		if (interval < CHECK_INTERVAL) {
			return;
		}
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// The baseline moves on every comparison, whether or not it counted as a shake.
		lastTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;

		double delta = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
		// Example: a change of 12 m/s² over 80 ms gives 12/80*1000 = 150, which just meets the
		// threshold.
		double speed = delta / interval * 1000;
		if (speed >= SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇动回调 */
	public interface OnShakeListener {
		void onShake();
	}
}
