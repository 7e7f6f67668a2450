/*
 * Holds the acknowledgement flags and a lazily created tone generator. updatePrefs() reads the
 * ringer mode and creates the generator only when a beep may play. playBeepSoundAndVibrate() uses
 * whatever that left behind, and close() frees it. The setters only change flags, so turning the
 * beep on later needs another updatePrefs() before it can sound.
 */
package com.torrelia.care.zxing.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Acknowledges a decoded code with a short beep and/or vibration. The beep is left out while the
 * phone's ringer is silent or on vibrate (checked again on each updatePrefs()).
 */
public class BeepManager {
    private static final int BEEP_VOLUME = 80;
    private static final int BEEP_MS = 150;
    private static final long VIBRATE_MS = 200L;
    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep = true;
    private boolean vibrate = true;
    private boolean beepAllowed = true;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service counts as the normal ringer mode, so the beep stays allowed.
        beepAllowed = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && beepAllowed && toneGenerator == null) {
            try {
                // Creating the generator can fail with a RuntimeException; the catch then leaves
                // it null, which keeps the beep silent while vibration still works.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && beepAllowed && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MS);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Clearing the field after release lets a later updatePrefs() create a fresh
            // generator.
            toneGenerator = null;
        }
    }
}
