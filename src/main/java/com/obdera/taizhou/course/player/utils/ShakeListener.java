/*
 * Turns left and right tilts on the accelerometer x axis into single callbacks to an
 * OnShakeListener. getInstance builds one shared instance and keeps the first context it gets.
 * start looks up the sensor manager and accelerometer once and registers, and stop unregisters.
 * Readings under 70 ms apart are dropped, and isShaking lets each tilt fire only once.
 */
package com.obdera.taizhou.course.player.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
	public static ShakeListener instance;
	private static Context appContext;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private long lastShakeTime;
	private OnShakeListener shakeListener;
	private boolean isShaking = false;
	private String tag = "ShakeListener";

	public static ShakeListener getInstance(Context context) {
		if (instance == null) {
			instance = new ShakeListener();
			appContext = context;
		}
		return instance;
	}

	public void start() {
		if (sensorManager == null) {
			sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		}
		if (sensorManager != null && accelerometer == null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * start must have run first, since sensorManager is only set there.
	 */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setListener(OnShakeListener listener) {
		shakeListener = listener;
	}

	public interface OnShakeListener {
		public void onShakeLeft();

		public void onShakeRight();
	}

	// 传感器检测到的值
	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		// 每次检测时间间隔必须超过70ms
		if ((currentTime - lastShakeTime) < 70) {
			return;
		}
		lastShakeTime = currentTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Beyond 7 m/s² fires onShakeRight once: readings 8, 9, 8 give one callback. Only a
		// reading from -7 to 7 clears isShaking for the next tilt.
		if (x > 7) {
			if (!isShaking)
				if (shakeListener != null) {
					shakeListener.onShakeRight();
					isShaking = true;
				}
		} else if (x >= -7) {
			// 仅在回到中间区域时复位，避免持续倾斜时重复回调
			isShaking = false;
		}

		// Mirrors the right-tilt check for negative x.
		if (x < -7) {
			if (!isShaking)
				if (shakeListener != null) {
					shakeListener.onShakeLeft();
					isShaking = true;
				}
		} else if (x <= 7) {
			isShaking = false;
		}

	}

	/** 当传感器精度改变时回调该方法，一般无需处理 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
