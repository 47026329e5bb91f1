/*
 * Arms a motion alarm: onCreate shows a full-screen, full-brightness "armed" text, and the
 * accelerometer listener is registered only between onResume and onPause. onSensorChanged compares
 * each reading with the one before it and, once the summed change on the three axes passes
 * THRESHOLD, sets alarm, puts a MyView sized to the display in place of the text and calls
 * sd.playSound(0). Because alarm is never reset, every later reading returns at once, so the alarm
 * goes off at most once per activity instance.
 */
package bat.PoliceLightFree;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Armed on start. When the accelerometer shows that the phone is moved, the alarm goes off once:
 * the police lights flash and a siren loops until the activity is left.
 */
public class CarAlarmMode extends Activity implements SensorEventListener {

	/** A change of acceleration (m/s², summed over the three axes) above this means moved. */
	static final float THRESHOLD = 1.5f;
	Sounds sd;
	SensorManager sensorManager;
	/**
	 * Null until the first reading arrives, so that reading only sets the baseline and cannot
	 * trigger the alarm.
	 */
	float[] lastValues;
	boolean alarm = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL; 
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		sd = new Sounds(this);
		TextView text = new TextView(this);
		text.setText("Car alarm is armed");
		setContentView(text);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	public void onSensorChanged(SensorEvent event) {
		if (alarm) return;
		float[] v = event.values;
		// Example: {0, 0, 9.8} then {0.3, 0.2, 9.6} gives 0.3 + 0.2 + 0.2 = 0.7, which stays
		// armed; {4, 2, 7} next gives 3.7 + 1.8 + 2.6 = 8.1 > 1.5, which goes off.
		if (lastValues != null && Math.abs(v[0] - lastValues[0]) + Math.abs(v[1] - lastValues[1])
				+ Math.abs(v[2] - lastValues[2]) > THRESHOLD) {
			alarm = true;
			MyView mView = new MyView(this);
			DisplayMetrics dm = new DisplayMetrics();
			// MyView draws its halves from mScreenW and mScreenH, which start at 0, so without
			// these sizes it would draw nothing.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mView.setmScreenH(dm.heightPixels);
			mView.setmScreenW(dm.widthPixels);
			setContentView(mView);
			sd.playSound(0);
		}
		// The copy keeps the baseline intact if the framework reuses the event's values array.
		lastValues = v.clone();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		sd.stopSounds();
		super.onPause();
	}

	@Override
	protected void onStop() {
		sd.stopSounds();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		sd.destroySounds();
		super.onDestroy();
	}
}
