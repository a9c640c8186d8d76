/*
 * A single shared instance holds the current screen's root view and one sensor registration.
 * attach and detach set the view; listen registers with the accelerometer and stop unregisters.
 * The first reading at or above SHAKE_G unregisters before it clicks, so each listen call yields
 * at most one press.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * Listens on the accelerometer while the raag is paused; a shake presses the attached player's
 * play button to start it again.
 */
public class ShakeDetector implements SensorEventListener {

    // A shake is an acceleration of this many g.
    private static final float SHAKE_G = 2.5f;

    private static final ShakeDetector instance = new ShakeDetector();

    private View rootView;
    private SensorManager sensorManager;

    public static ShakeDetector getInstance() {
        return instance;
    }

    public void attach(View rootView) {
        this.rootView = rootView;
    }

    public void detach(View rootView) {
        if (this.rootView == rootView) this.rootView = null;
        // detach always unregisters, even when another view has replaced this one.
        stop();
    }

    public void listen(Activity activity) {
        // Drops any earlier registration first, so repeated calls never stack listeners.
        stop();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered and shakes never fire.
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void stop() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
        sensorManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude in g: a device at rest reads about 1, and a reading of 25 m/s² gives about
        // 2.55, enough to fire.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (g < SHAKE_G || rootView == null) return;
        stop();
        View play = rootView.findViewById(R.id.playTablaButton);
        // The play button is selected while something plays.
        if (!play.isSelected()) play.performClick();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
