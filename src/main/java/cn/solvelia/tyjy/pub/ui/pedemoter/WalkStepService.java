/*
 * Runs a WalkStepDetector on the accelerometer for as long as the service lives. onCreate sets
 * FLAG and registers the detector at game rate; onDestroy clears FLAG and unregisters it. Binding
 * is not offered.
 */
package cn.solvelia.tyjy.pub.ui.pedemoter;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * 健康大步走的后台计步服务：运行期间用WalkStepDetector数今日的步数，FLAG为true表示正在计步。
 */
public class WalkStepService extends Service {

	/** 服务是否在运行（计步中） */
	public static boolean FLAG = false;

	private SensorManager sensorManager;
	private WalkStepDetector detector;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FLAG = true;
		detector = new WalkStepDetector(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing is registered, but FLAG still reads true.
		if (sensor != null) {
			sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FLAG = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(detector);
		}
	}
}
