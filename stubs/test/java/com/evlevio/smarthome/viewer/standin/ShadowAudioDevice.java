package com.evlevio.smarthome.viewer.standin;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for AudioDevice's side of the native library: the audio engine (echo cancellation,
 * playback and capture pacing). It keeps the engine's state and takes the PCM the SDK plays; it
 * never calls back into AudioDevice.playAudio / recordAudio, so no audio moves through the
 * track or the microphone and the echo-cancelled capture stays empty.
 */
@Implements(className = "com.evlevio.smarthome.viewer.business.impl.AudioDevice")
public class ShadowAudioDevice {

    /** The engine's state as the SDK set it. */
    public static final class AudioState {
        public volatile boolean initialized;
        public volatile boolean started;
        public volatile boolean playEnabled;
        public volatile boolean recordEnabled;
        public volatile boolean playing;
        public volatile boolean recording;
        /** PCM samples handed to playback while it was on. */
        public volatile long playedSamples;
    }

    public static AudioState state() {
        return CameraCloud.get().domain(AudioState.class, AudioState::new);
    }

    @Implementation
    protected int init() {
        state().initialized = true;
        return 0;
    }

    @Implementation
    protected int destroy() {
        AudioState state = state();
        state.initialized = false;
        state.started = state.playing = state.recording = false;
        return 0;
    }

    @Implementation
    protected int start(boolean enablePlay, boolean enableRecord) {
        AudioState state = state();
        state.started = true;
        state.playEnabled = enablePlay;
        state.recordEnabled = enableRecord;
        return 0;
    }

    @Implementation
    protected int stop() {
        AudioState state = state();
        state.started = state.playing = state.recording = false;
        return 0;
    }

    @Implementation
    protected int startPlay() {
        state().playing = true;
        return 0;
    }

    @Implementation
    protected int stopPlay() {
        state().playing = false;
        return 0;
    }

    @Implementation
    protected int startRecord() {
        state().recording = true;
        return 0;
    }

    @Implementation
    protected int stopRecord() {
        state().recording = false;
        return 0;
    }

    @Implementation
    protected int putPlayData2(short[] pcm, int length) {
        AudioState state = state();
        if (!state.playing) {
            return -1;
        }
        state.playedSamples += length;
        return length;
    }

    /** No microphone audio is captured: a reader off the main thread waits one frame, then gets none. */
    @Implementation
    protected int getAecData2(short[] pcm, int length) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return 0;
    }
}
