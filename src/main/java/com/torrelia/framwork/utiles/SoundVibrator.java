/*
 * A lazily created singleton that holds at most one MediaPlayer, with every public method
 * synchronized on the instance so that starts, stops and the completion callback never touch the
 * player at once. Each start stops and releases the current player before creating a new one for
 * the raw resource with the given audio usage. Vibration goes straight to the system Vibrator as a
 * waveform pattern. Both sound and vibration use the application context from BaseApplication.
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.torrelia.framwork.base.BaseApplication;

/**
 * Plays the app's alert sounds (raw resources) and vibrates. One sound plays at a time: starting
 * a sound stops the previous one. {@link #stopAll()} stops sound and vibration.
 */
public final class SoundVibrator {

    /**
     * Alternating off and on times in ms, starting with no delay: three 800 ms pulses with 400 ms
     * pauses between them, 3200 ms in all.
     */
    private static final long[] ALARM_PATTERN = {0, 800, 400, 800, 400, 800};

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SoundVibrator instance;

    private MediaPlayer player;

    private SoundVibrator() {
    }

    public static SoundVibrator getInstance() {
        if (instance == null) {
            synchronized (SoundVibrator.class) {
                if (instance == null) {
                    instance = new SoundVibrator();
                }
            }
        }
        return instance;
    }

    private Context context() {
        return BaseApplication.getInstance();
    }

    /** Plays rawRes once; vibrate adds a short vibration. */
    public synchronized void playSound(boolean vibrate, int rawRes) {
        if (vibrate) {
            // Pattern {0, 400}: no delay, then 400 ms on, played once.
            vibrate(new long[]{0, 400}, false);
        }
        start(rawRes, false, AudioAttributes.USAGE_NOTIFICATION);
    }

    /** Plays rawRes once as a ringtone. */
    public synchronized void playRingtone(int rawRes) {
        start(rawRes, false, AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
    }

    /** Plays rawRes as a ringtone, repeating while looping is true, until {@link #stopAll()}. */
    public synchronized void playRingtoneLooped(int rawRes, boolean looping) {
        start(rawRes, looping, AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
    }

    /** The alarm vibration pattern, once. */
    public synchronized void vibrateAlarm() {
        vibrate(ALARM_PATTERN, false);
    }

    public synchronized void stopAll() {
        stopSound();
        Vibrator v = vibrator();
        if (v != null) {
            v.cancel();
        }
    }

    private void start(int rawRes, boolean looping, int usage) {
        stopSound();
        Context c = context();
        if (c == null) {
            return;
        }
        MediaPlayer mp;
        try {
            // A resource that cannot be opened either makes create return null or throw; both
            // cases end with no player and no sound.
            mp = MediaPlayer.create(c, rawRes, new AudioAttributes.Builder()
                    .setUsage(usage)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(), 0);
        } catch (RuntimeException e) {
            mp = null;
        }
        if (mp == null) {
            return;
        }
        mp.setLooping(looping);
        final MediaPlayer started = mp;
        // The listener releases the player only if it is still the current one and not looping. A
        // player replaced by a later start was already released by stopSound, so this check keeps
        // it from being released twice.
        mp.setOnCompletionListener(p -> {
            synchronized (SoundVibrator.this) {
                if (player == started && !started.isLooping()) {
                    started.release();
                    player = null;
                }
            }
        });
        player = mp;
        mp.start();
    }

    private void stopSound() {
        if (player != null) {
            try {
                // isPlaying and stop can throw IllegalStateException in some player states;
                // catching it lets release and the clearing of the field still run.
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
                // already stopped
            }
            player.release();
            player = null;
        }
    }

    private Vibrator vibrator() {
        Context c = context();
        return c == null ? null : (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private void vibrate(long[] pattern, boolean repeat) {
        Vibrator v = vibrator();
        if (v == null || !v.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A repeat index of 0 loops the pattern from its start until cancel, while -1 plays it
            // once.
            v.vibrate(VibrationEffect.createWaveform(pattern, repeat ? 0 : -1));
        } else {
            v.vibrate(pattern, repeat ? 0 : -1);
        }
    }
}
