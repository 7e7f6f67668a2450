package com.torrelia.prompttone.viewmodel;

import android.content.Context;
import android.media.AudioManager;

/**
 * Process-wide access to the phone's audio service for the prompt-tone screens (playing back and
 * recording tones). PromptToneViewModel holds it.
 */
public class AudioHelper {

    private static volatile AudioHelper instance;

    private final AudioManager audioManager;

    private AudioHelper(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioHelper.class) {
                if (instance == null) {
                    instance = new AudioHelper(context);
                }
            }
        }
        return instance;
    }
}
