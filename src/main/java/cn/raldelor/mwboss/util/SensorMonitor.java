/*
 * Acts as a SensorEventListener whose change and accuracy callbacks do nothing with the events
 * they receive; SensorCallback declares no methods.
 */
package cn.raldelor.mwboss.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class SensorMonitor implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface SensorCallback{

    }

    public void start(){
        throw null;
    }
    public void stop(){
        throw null;
    }
}
