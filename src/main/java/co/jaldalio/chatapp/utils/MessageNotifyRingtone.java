/*
 * Plays a notification sound and a one-second vibration. Each public method only posts work to the
 * main-thread handler, so the static current field is touched only on the main thread, and
 * requests run in the order they were posted. play stops any previously tracked ringtone first, so
 * at most one ringtone is tracked at a time.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import co.jaldalio.chatapp.MyApplication;

/**
 * 新消息提示音：在主线程播放系统默认通知铃声，并提供 1 秒振动。
 */
public final class MessageNotifyRingtone {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Ringtone current;

    private MessageNotifyRingtone() {
    }

    /**
     * The argument is not read; every call plays the same default notification sound.
     */
    public static void play(String ignoredMessageTextUpper) {
        MAIN.post(MessageNotifyRingtone::playOnMain);
    }

    public static void stopAll() {
        MAIN.post(MessageNotifyRingtone::stopOnMain);
    }

    /** 1 秒振动；铃声模式为静音时不振动。 */
    public static void vibrate() {
        MAIN.post(MessageNotifyRingtone::vibrateOnMain);
    }

    private static void playOnMain() {
        stopOnMain();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            return;
        }
        Context ctx = MyApplication.getInstance().getApplicationContext();
        Ringtone r = RingtoneManager.getRingtone(ctx, uri);
        if (r == null) {
            return;
        }
        current = r;
        try {
            r.play();
        } catch (Exception e) {
            // A failed play clears the reference so that a later stop does not target a ringtone
            // that never started.
            current = null;
        }
    }

    private static void vibrateOnMain() {
        Context ctx = MyApplication.getInstance().getApplicationContext();
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager does not block vibration, and vibrate-only mode still vibrates.
        if (am != null && am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (v == null || !v.hasVibrator()) {
            return;
        }
        try {
            v.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE),
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
        } catch (Exception ignored) {
        }
    }

    private static void stopOnMain() {
        // The reference is taken and cleared before stopping, so a repeated stop is a no-op, and
        // any exception from stop is swallowed.
        Ringtone r = current;
        current = null;
        if (r == null) {
            return;
        }
        try {
            r.stop();
        } catch (Exception ignored) {
        }
    }

}
