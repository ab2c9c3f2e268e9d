package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.media.AudioManager;

import co.jaldalio.chatapp.MyApplication;

/**
 * While voice audio plays, the proximity sensor switches the sound between the loudspeaker and
 * the earpiece: held to the ear plays through the earpiece, away from it through the speaker.
 */
public class AudioHelper {

    private static AudioHelper mInstance;
    private boolean registered;

    private AudioHelper() {
    }

    public static synchronized AudioHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AudioHelper();
        }
        return mInstance;
    }

    /** Starts listening; a second register while registered does nothing. */
    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        SensorHelper sensor = SensorHelper.getInstance();
        sensor.setOnProximityListener(this::route);
        sensor.register();
    }

    /** Stops listening and gives the sound back to the loudspeaker in normal mode. */
    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        SensorHelper sensor = SensorHelper.getInstance();
        sensor.setOnProximityListener(null);
        sensor.unregister();
        route(true);
    }

    private void route(boolean isFar) {
        AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        if (isFar) {
            am.setMode(AudioManager.MODE_NORMAL);
            am.setSpeakerphoneOn(true);
        } else {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(false);
        }
    }
}
