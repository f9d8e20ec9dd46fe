/*
 * Listens to the accelerometer and calls its listener on each reading whose magnitude exceeds the
 * threshold. Listening starts in the constructor, so stop must be called to unregister.
 */
package com.obdera.frame.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken: an acceleration well above gravity.
 */
public class ShakeDetector implements SensorEventListener {
	/**
	 * About 24.5 m/s², which is two and a half times gravity. A phone at rest reads about 9.8.
	 */
	private static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
	private final SensorManager sensorManager;
	private OnShakeListener listener;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Without a sensor service or an accelerometer, nothing registers and no shake is ever
		// reported.
		Sensor sensor = sensorManager == null ? null
				: sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// For example, readings of 20, 15 and 5 give √650 ≈ 25.5, which is above the threshold.
		// Each such reading fires the listener again.
		if (listener != null && Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD) {
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
