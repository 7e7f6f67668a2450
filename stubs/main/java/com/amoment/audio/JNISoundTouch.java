/**
 * Stand-in for the SoundTouch JNI wrapper (native library not available here): a pass-through.
 * The setters record the settings; putSamples queues the samples and receiveSamples returns all
 * queued samples unchanged (and empties the queue); clear empties it.
 */
package com.amoment.audio;

import java.util.HashMap;
import java.util.Map;

public class JNISoundTouch {
    private int sampleRate;
    private int channels;
    private float tempoChange;
    private int pitchSemiTones;
    private float rateChange;
    private final Map<Integer, Integer> settings = new HashMap<>();
    private short[] buffer = new short[0];

    public synchronized void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public synchronized void setChannels(int channels) {
        this.channels = channels;
    }

    public synchronized void setTempoChange(float tempoChange) {
        this.tempoChange = tempoChange;
    }

    public synchronized void setPitchSemiTones(int pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    public synchronized void setRateChange(float rateChange) {
        this.rateChange = rateChange;
    }

    public synchronized void setSetting(int settingId, int value) {
        settings.put(settingId, value);
    }

    /** Queues the first count samples. */
    public synchronized void putSamples(short[] samples, int count) {
        int n = Math.max(0, Math.min(count, samples.length));
        short[] joined = new short[buffer.length + n];
        System.arraycopy(buffer, 0, joined, 0, buffer.length);
        System.arraycopy(samples, 0, joined, buffer.length, n);
        buffer = joined;
    }

    /** Every queued sample, unchanged; the queue is then empty. */
    public synchronized short[] receiveSamples() {
        short[] out = buffer;
        buffer = new short[0];
        return out;
    }

    public synchronized void clear() {
        buffer = new short[0];
    }
}
