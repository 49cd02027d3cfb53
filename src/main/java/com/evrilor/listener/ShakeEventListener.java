package com.evrilor.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and calls its OnShakeListener when the device is shaken: an
 * acceleration well above gravity. Jolts closer together than MIN_TIME_BETWEEN_SHAKES_MS count as
 * one shake.
 */
public class ShakeEventListener implements SensorEventListener {

	/** Acceleration, in multiples of gravity, that counts as a shake. */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
	private static final long MIN_TIME_BETWEEN_SHAKES_MS = 500;

	private OnShakeListener _onShakeListener;
	private long _lastShakeTime = -MIN_TIME_BETWEEN_SHAKES_MS;

	public interface OnShakeListener {
		public void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		_onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

		if (gForce > SHAKE_THRESHOLD_GRAVITY) {
			long now = event.timestamp / 1000000;
			if (now - _lastShakeTime >= MIN_TIME_BETWEEN_SHAKES_MS) {
				_lastShakeTime = now;
				if (_onShakeListener != null) {
					_onShakeListener.onShake();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
