/*
 * Keeps one shared watcher on the device's proximity sensor and turns each reading into a near or
 * far signal for a single callback. register fetches the sensor manager through the application
 * object, builds an anonymous listener and attaches it at normal delay; unregister detaches that
 * listener and clears the fields. The callback is stored apart from registration, so it can be set
 * before or after register and survives unregister.
 */
package co.jaldalio.chatapp.utils;

import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import co.jaldalio.chatapp.MyApplication;

/**
 * @describe 传感器相关操作
 */

public class SensorHelper {
    private SensorManager mSensorManager;
    private Sensor mProximity;
    private SensorEventListener mSensorEventListener;
    private OnProximityListener mOnProximityListener;

    private static SensorHelper mInstance;
    /**
     * Creates the instance lazily; the synchronized method makes concurrent first calls return the
     * same object.
     */
    public static synchronized SensorHelper getInstance(){
        if(mInstance == null ){
            mInstance = new SensorHelper();
        }
        return mInstance;
    }

    private SensorHelper(){}


    // 注册距离传感器
    public void register(){
        this.mSensorManager = (SensorManager) MyApplication.getInstance().getSystemService(Service.SENSOR_SERVICE);
        this.mProximity = this.mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        this.mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float [] values = event.values;
                // Events are dropped when no callback is set, the reading is missing, or the
                // sensor reference is gone, as it is after unregister clears mProximity.
                if (mOnProximityListener == null
                        || values == null
                        || values.length <= 0
                        || mProximity == null) {
                    return;
                }
                // Far only when the reading reaches the sensor's maximum range; with a maximum of
                // 5.0, a reading of 5.0 gives far and 0.0 gives near.
                boolean isFar = values[0] >= mProximity.getMaximumRange();
                mOnProximityListener.onProximityChanged(isFar);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        this.mSensorManager.registerListener(this.mSensorEventListener,
                this.mProximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    // 取消距离传感器的注册
    public void unregister(){
        if (this.mSensorManager != null){
            if (this.mSensorEventListener != null){
                this.mSensorManager.unregisterListener(this.mSensorEventListener);
            }
        }
        // Clearing every field makes the next register build the manager, sensor and listener
        // anew.
        this.mProximity = null;
        this.mSensorManager = null;
        this.mSensorEventListener = null;
    }

    public void setOnProximityListener(OnProximityListener listener){
        this.mOnProximityListener = listener;
    }

    public interface OnProximityListener{
        void onProximityChanged(boolean isFar);
    }
}
