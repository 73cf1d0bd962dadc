/*
 * Turns raw accelerometer samples into a step count kept in a static field shared by the whole
 * process. The length of each event's vector is smoothed, and a small state machine tracks whether
 * the smoothed curve is rising and records the last valley. It counts a step at each peak that is
 * high enough above that valley and far enough in time from the previous step.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;

/**
 * 计步器：从加速度传感器的读数中数出步子，累计在CURRENT_SETP中。
 * <p>
 * 走路时手机的加速度大小随每一步起伏一次。先把加速度的大小做平滑（低通滤波），
 * 再找其中的波峰：从上一个波谷上升到波峰的幅度不小于灵敏度（m/s²），且距上一步至少
 * MIN_STEP_INTERVAL毫秒（人每秒走不了四步以上，更快的起伏是晃动），就记一步。
 * 灵敏度取计步设置（SettingsActivity）中的"sensitivity"。
 */
public class StepDetector implements SensorEventListener {

	/** 当前累计的步数 */
	public static int CURRENT_SETP = 0;

	/** 设置中灵敏度的键 */
	private static final String KEY_SENSITIVITY = "sensitivity";
	/** 未设置时的灵敏度（中） */
	private static final float DEFAULT_SENSITIVITY = 2.0f;
	/** 两步之间最短的间隔（毫秒） */
	private static final long MIN_STEP_INTERVAL = 250;
	/** 平滑系数：新读数所占的比重 */
	private static final float FILTER_ALPHA = 0.25f;

	private final float sensitivity;
	private boolean started;
	private float lastValue;
	private float valley;
	private boolean rising;
	/**
	 * Starts far in the past so the first peak passes the interval check; using half of
	 * Long.MIN_VALUE keeps timeMillis - lastStepTime from overflowing.
	 */
	private long lastStepTime = Long.MIN_VALUE / 2;

	public StepDetector(Context context) {
		this.sensitivity = readSensitivity(context);
	}

	private static float readSensitivity(Context context) {
		// The setting is stored as a string; a missing key yields the default, and text that
		// cannot be parsed also falls back to it.
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SENSITIVITY,
				String.valueOf(DEFAULT_SENSITIVITY));
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return DEFAULT_SENSITIVITY;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events whose sensor is null are still processed; only events from a known
		// non-accelerometer sensor are dropped.
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 传感器事件的时间戳是纳秒
		onAcceleration((float) Math.sqrt(x * x + y * y + z * z), event.timestamp / 1000000L);
	}

	/**
	 * 处理一个加速度大小的读数（m/s²），timeMillis为读数的时间（毫秒）。
	 */
	private void onAcceleration(float magnitude, long timeMillis) {
		// The first sample only seeds the filter and the valley, so no step can be counted from
		// it.
		if (!started) {
			started = true;
			lastValue = magnitude;
			valley = magnitude;
			return;
		}
		// Exponential smoothing: with lastValue 9.8 and a raw reading of 13.8, value becomes 9.8 +
		// 0.25 * 4 = 10.8, so a single spike moves the curve only a quarter of the way.
		float value = lastValue + FILTER_ALPHA * (magnitude - lastValue);
		// Equal values change neither the direction nor the valley, so a flat stretch keeps the
		// current trend.
		if (value > lastValue) {
			if (!rising) {
				// 由降转升：上一个值是波谷
				valley = lastValue;
				rising = true;
			}
		} else if (value < lastValue) {
			if (rising) {
				// 由升转降：上一个值是波峰
				rising = false;
				// Example with sensitivity 2.0: a valley of 9.0 and a peak of 11.5 give a rise of
				// 2.5, which counts if at least 250 ms have passed; a peak at 10.5 is not counted
				// but still ends the rise.
				if (lastValue - valley >= sensitivity && timeMillis - lastStepTime >= MIN_STEP_INTERVAL) {
					lastStepTime = timeMillis;
					onStep();
				}
			}
		}
		lastValue = value;
	}

	/** 数出了一步 */
	protected void onStep() {
		// The counter is static, so every detector instance adds to the same total, and nothing
		// here resets it.
		CURRENT_SETP++;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
