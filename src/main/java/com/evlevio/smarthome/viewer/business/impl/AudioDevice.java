/*
 * A process-wide singleton connects a native audio engine to Android's AudioTrack and AudioRecord
 * for two-way talk with a device. A buffer worker pulls decoded PCM for the live stream and passes
 * it to native code through putPlayData2. The native side calls back playAudio and recordAudio to
 * move bytes through the two direct buffers. A send worker pulls 320-sample frames through
 * getAecData2, optionally reshapes them with SoundTouch, pushes them to the device and posts a
 * volume level to the main thread. The static running flag stops both workers, and activateVoice
 * (which runs initAudio) must come before the pause and resume calls have hardware to act on.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.amoment.audio.JNISoundTouch;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.util.ThreadPoolManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class AudioDevice {

    private final String tag = AudioDevice.class.getSimpleName();

    private Context context;
    private boolean isPlayAudio;
    /**
     * Set by initAudio and cleared by releaseAudio and destroyAudio. Both worker loops poll it,
     * and being static it also stops loops left over from an instance that destroyAudio discarded.
     */
    private static volatile boolean running;
    private boolean isRecordAudio;
    /**
     * Bytes written to the track, as 16-bit samples, minus the samples the playback head has since
     * passed: an estimate of audio still queued in the track, returned to native code.
     * resumeAudioPlay resets it to 0.
     */
    private int playedSampleCount = 0;
    private int lastPlaybackHeadPosition = 0;

    private AudioRecord audioRecord = null;
    private AudioTrack audioTrack = null;
    private int recordSampleRate = 8000;
    /**
     * A copy-on-write list lets the buffer worker iterate while addPendingStream and
     * removePendingStream change it from other threads.
     */
    private List<Integer> pendingStreamIds = new CopyOnWriteArrayList<>();

    /**
     * 0 means no push stream is open; resumeAudioRecord sets it and every release or pause path
     * returns it to 0.
     */
    private int pushAudioStreamId;
    private String deviceId;
    /**
     * Callbacks are keyed by device id; resuming recording copies the current device's entry into
     * talkVolumeCallback, which is the only one the send worker reports to.
     */
    private Map<String, ZJMediaRenderView.TalkVolumeCallback> talkVolumeCallbacks = new ConcurrentHashMap<>();
    private ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback;
    private AudioEncTypeEnum encType = AudioEncTypeEnum.G711U;
    private int playSampleRate = 8000;
    /**
     * The posted variants of pause, resume and release run on the main thread through this
     * handler.
     */
    private final Handler handler = new MainHandler(Looper.getMainLooper());
    boolean useSoundTouch;
    /**
     * 0 means no live stream; it is the only stream whose decoded audio is played.
     */
    private int liveStreamId;
    /**
     * Not volatile; getInstance guards creation with double-checked locking on AudioDevice.class.
     */
    private static AudioDevice instance;
    /**
     * Read by bufferRunnable so a second submission does not start a second loop while one is
     * still running.
     */
    private boolean bufferThreadRunning = false;
    private boolean sendThreadRunning = false;
    JNISoundTouch soundTouch;

    /**
     * Runs the native init on construction, so every new instance after destroyAudio initialises
     * the engine again.
     */
    private AudioDevice() {
        init();
    }

    /**
     * Adds no message handling; it only serves as a poster of runnables to the main looper.
     */
    private static class MainHandler extends Handler {

        public MainHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private native int init();

    private native int destroy();

    private native int start(boolean enablePlay, boolean enableRecord);

    private native int stop();

    private native int startPlay();

    private native int stopPlay();

    private native int putPlayData2(short[] pcm, int length);

    private native int getAecData2(short[] pcm, int length);

    private native int startRecord();

    private native int stopRecord();

    /**
     * Java code here only reads this buffer, so the PCM that playAudio writes must already be in
     * it when native code calls. 2048 bytes hold 1024 16-bit samples.
     */
    @Keep
    private ByteBuffer _playBuffer = ByteBuffer.allocateDirect(2048);
    /**
     * 320 bytes, i.e. 160 16-bit samples, filled by recordAudio for the native side.
     */
    @Keep
    private ByteBuffer _recBuffer = ByteBuffer.allocateDirect(320);

    /**
     * Sized to match the direct buffers, because get and put below always copy whole arrays.
     */
    private byte[] playPcm = new byte[2048];
    private byte[] recPcm = new byte[320];

    // Called from native code: writes the PCM in _playBuffer to the track.
    @Keep
    private int playAudio(int length) {
        int result = 0;
        try {
            // -2 tells the caller that playback is off.
            if (!isPlayAudio) {
                return -2;
            }
            // get(playPcm) needs 2048 bytes remaining, or it throws BufferUnderflowException;
            // clear resets position to 0 and limit to capacity.
            if (_playBuffer.remaining() < playPcm.length)
                ((Buffer) _playBuffer).clear();

            _playBuffer.get(playPcm);
            // The whole buffer is copied, but only length bytes are written, so length is a byte
            // count no larger than 2048.
            int written = audioTrack.write(playPcm, 0, length);
            ((Buffer) _playBuffer).rewind();
            // Shifting by one turns bytes into 16-bit mono samples, e.g. 640 bytes written adds
            // 320.
            playedSampleCount += written >> 1;
            int playbackHeadPosition = audioTrack.getPlaybackHeadPosition();
            // The head moves backwards after a flush or reset. Restarting the baseline at 0 keeps
            // the difference below from going negative.
            if (playbackHeadPosition < lastPlaybackHeadPosition) {
                lastPlaybackHeadPosition = 0;
            }
            // Example: 320 samples written while the head moved from 1000 to 1240, so the queued
            // count grows by 320 − 240 = 80.
            playedSampleCount -= playbackHeadPosition - lastPlaybackHeadPosition;
            lastPlaybackHeadPosition = playbackHeadPosition;

            // While recording, playback returns 0, and recordAudio reports the queued count
            // instead.
            if (!isRecordAudio) {
                result = playedSampleCount;
            }
            // A short write returns -1, but the sample count has already been updated for the
            // bytes that were written.
            if (written != length) {
                return -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(tag, "playAudio err:" + e.getMessage());
        }
        return result;
    }

    // Called from native code: reads microphone PCM into _recBuffer.
    @Keep
    private int recordAudio(int length) {
        try {
            if (!isRecordAudio) {
                return -2;
            }
            ((Buffer) _recBuffer).rewind();
            int read = audioRecord.read(recPcm, 0, length);
            // All 320 bytes are copied even when read returned fewer, so the tail may still hold
            // the previous frame.
            _recBuffer.put(recPcm);
            if (read != length) {
                return -1;
            }

        } catch (Exception e) {
            ZJLog.e(tag, "recordAudio err:" + e.getMessage());
        }
        // Returns the playback queue estimate, which the native side gets from whichever callback
        // is active.
        return playedSampleCount;
    }

    private void runBufferThread() {
        try {
            bufferThreadRunning = true;
            short[] pcmAudio = new short[2048];
            byte[] g711Audio = new byte[2048];
            int[] timestamps = new int[3];
            // The loop ends when running is cleared or the executor thread is interrupted. With no
            // wait between passes, it polls continuously.
            while (running) {
                if (Thread.currentThread().isInterrupted()) {
                    ZJLog.e(tag, "--------------------------");
                    break;
                }
                // Frames read from non-live pending streams into g711Audio are never used, so
                // those streams' audio is consumed without being played.
                for (int streamId : pendingStreamIds) {
                    if (!running) {
                        break;
                    }
                    if (liveStreamId != streamId) {
                        ZJViewerSdk.getInstance().getStreamInstance().getAudioFrame(streamId, g711Audio, timestamps);
                    }
                }
                // Decoded live audio is still pulled while playback is paused, and is then dropped
                // instead of queued.
                if (liveStreamId != 0 && running) {
                    int readCount = ZJViewerSdk.getInstance().getStreamInstance().getAudioDecodedFrame(liveStreamId, pcmAudio);
                    if (readCount > 0) {
                        if (isPlayAudio) {
                            putPlayData2(pcmAudio, readCount);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.i(tag, e.toString());
        } finally {
            // Clearing the flag in finally lets bufferRunnable start a fresh loop even after an
            // exception.
            bufferThreadRunning = false;
            ZJLog.i(tag, "stop buffer thread");
        }
        bufferThreadRunning = false;
    }

    private void runSendThread() {
        try {
            sendThreadRunning = true;
            short[] pcmRec = new short[320];
            while (running && !Thread.currentThread().isInterrupted()) {
                if (isRecordAudio) {
                    // Frames are 320 samples, 40 ms at the fixed 8000 Hz record rate. A shorter
                    // result skips the frame without pushing anything.
                    int readCount = getAecData2(pcmRec, 320);
                    if (readCount == 320) {
                        short[] finalPcmAudio;
                        if (useSoundTouch) {
                            soundTouch.putSamples(pcmRec, 320);
                            // The array returned here may differ in length from 320, and the
                            // energy sum below iterates its actual length.
                            finalPcmAudio = soundTouch.receiveSamples();
                        } else {
                            finalPcmAudio = pcmRec;
                        }
                        ZJViewerSdk.getInstance().getStreamInstance().writePushAudioFrame(finalPcmAudio, 320);
                        long sum = 0;
                        for (int i = 0; i < finalPcmAudio.length; i++) {
                            // Each square fits in an int, since the largest is 32768² =
                            // 1,073,741,824, and the sum accumulates in a long.
                            sum += finalPcmAudio[i] * finalPcmAudio[i];
                        }
                        // Mean frame energy in dB, reported as the talk volume
                        int progress = (int) (Math.log10(sum * 1.0 / readCount) * 10);
                        // Example: samples of constant amplitude 1000 give a mean square of
                        // 1,000,000, log10 6, progress 60. Silence gives log10(0) = −∞, which
                        // casts to Integer.MIN_VALUE and is filtered out here, as is any mean
                        // square below 1.
                        if (progress >= 0 && talkVolumeCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the main thread because pauseAudioRecord
                                    // may have cleared the callback before this runs.
                                    if (talkVolumeCallback != null) {
                                        talkVolumeCallback.onProgressChange(progress);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(tag, "audio send thread error:" + e.getMessage());
        } finally {
            sendThreadRunning = false;
            ZJLog.i(tag, "stop send thread");
        }
        sendThreadRunning = false;
    }

    private void createTracker() {
        int minBufSize = AudioTrack.getMinBufferSize(playSampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        ZJLog.e(tag, "createTracker getMinBufferSize: " + minBufSize);
        // Rounds up to a multiple of 4096 bytes: 3528 becomes 4096 and 5000 becomes 8192. An error
        // result falls back to 4096.
        if (minBufSize == AudioTrack.ERROR_BAD_VALUE || minBufSize == AudioTrack.ERROR) {
            minBufSize = 4096;
        } else if (minBufSize % 4096 != 0) {
            minBufSize = (minBufSize / 4096 + 1) * 4096;
        }
        ZJLog.i(tag, "createTracker use minBufSize: " + minBufSize);
        try {
            // AudioTrack.Builder needs API 23. Older releases use the stream-type constructor with
            // the same format.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                        ).setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(playSampleRate)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .build()
                        ).setBufferSizeInBytes(minBufSize)
                        .build();
            } else {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        playSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        minBufSize, AudioTrack.MODE_STREAM);
            }
        } catch (Exception e) {
            ZJLog.e(tag, "init audio play fail:" + e.getMessage());
            return;
        }
        // A track that failed to initialise is released and left null, so callers must check
        // audioTrack for null.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            audioTrack = null;
            ZJLog.e(tag, "init audio play state = AudioTrack.STATE_INITIALIZED");
        }
    }

    /**
     * After destroyAudio clears instance, the next call builds a new object and runs native init
     * again.
     */
    public static AudioDevice getInstance() {
        if (instance == null) {
            synchronized (AudioDevice.class) {
                if (instance == null) {
                    instance = new AudioDevice();
                }
            }
        }
        return instance;
    }

    /**
     * The cast picks List.remove(Object) so the id is removed by value and not treated as an
     * index.
     */
    void removePendingStream(int streamId) {
        try {
            if (pendingStreamIds.contains(streamId)) {
                pendingStreamIds.remove((Object) streamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores ids already present, so the buffer worker drains each stream once per pass.
     */
    void addPendingStream(int streamId) {
        try {
            if (!pendingStreamIds.contains(streamId)) {
                pendingStreamIds.add(streamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createAudioRecord() {
        int minBufX = AudioRecord.getMinBufferSize(recordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        ZJLog.i(tag, "createAudioRecord getMinBufferSize: " + minBufX);
        // Uses the same rounding as createTracker: error results become 4096, others round up to a
        // multiple of 4096.
        if (minBufX == AudioTrack.ERROR_BAD_VALUE || minBufX == AudioTrack.ERROR) {
            minBufX = 4096;
        } else if (minBufX % 4096 != 0) {
            minBufX = (minBufX / 4096 + 1) * 4096;
        }
        ZJLog.i(tag, "createAudioRecord use minBufSize: " + minBufX);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, recordSampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufX);
        } catch (Exception e) {
            ZJLog.e(tag, "init audio record fail:" + e.getMessage());
            return;
        }
        // On failure audioRecord is left null, and resumeAudioRecord retries creation the next
        // time it runs.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            ZJLog.e(tag, "init audio record state = AudioRecord.STATE_INITIALIZED");

        }
    }

    /**
     * Takes effect only when initAudio runs again: createTracker reads playSampleRate and the push
     * parameters use encType. The record rate stays 8000.
     */
    void applyAudioParam(AudioParamBean audioParam) {
        if (audioParam == null) {
            return;
        }
        encType = audioParam.getEncType();
        playSampleRate = audioParam.getSampleRate();
    }

    void activateVoice(Context context, String deviceId, int liveStreamId) {
        // Locking on the interned literal "voice" shares one monitor with destroyAudio, so
        // activation and teardown never overlap.
        synchronized ("voice") {
            this.context = context;
            ZJLog.i(tag, "activateVoice liveStreamId:" + this.liveStreamId + ",streamId:" + liveStreamId + ",deviceId:" + deviceId);
            // Nothing is rebuilt when the same stream id is activated again. A different id tears
            // down the previous stream's audio first, unless that id was 0.
            if (this.liveStreamId != liveStreamId) {
                if (this.liveStreamId != 0) {
                    releaseAudioInCall();
                }
                this.deviceId = deviceId;
                this.liveStreamId = liveStreamId;
                initAudio();
                // releaseAudioInCall leaves isPlayAudio and isRecordAudio unchanged, so the user's
                // choices carry over. initAudio has already started playback when isPlayAudio is
                // set, and recording restarts with a push stream to the new device.
                if (isPlayAudio) {
                    resumeAudioPlayInCall();
                } else {
                    pauseAudioPlayInCall();
                }
                if (isRecordAudio) {
                    resumeAudioRecordInCall();
                } else {
                    pauseAudioRecordInCall();
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Ignores an empty id or a null callback; a new callback replaces any earlier one for the same
     * device.
     */
    void registerTalkVolumeCallback(String deviceId, ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback) {
        if (TextUtils.isEmpty(deviceId) || talkVolumeCallback == null) {
            return;
        }
        talkVolumeCallbacks.put(deviceId, talkVolumeCallback);
    }

    private void clampStreamVolume() {
        // Needs context, which activateVoice sets before initAudio calls this.
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        ZJLog.i(tag, "vol cur:" + currentVolume + ",max:" + maxVolume);
        // Only lowers a music-stream volume reported above the maximum; it never raises volume.
        if (currentVolume > maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        }
    }

    private void initAudio() {
        try {
            ZJLog.i(tag, "initAudio");

            // Hardware objects are created before the native start, and running is set before the
            // workers are submitted so their loops do not exit immediately.
            createAudioRecord();
            createTracker();
            clampStreamVolume();
            // The push format is built from encType with the fixed 8000 Hz record rate, mono and
            // 16-bit samples.
            ZJViewerSdk.getInstance().getStreamInstance().setPushAudioParam(
                    new AudioParamBean(encType.intValue(), recordSampleRate, 1, 16));

            running = true;
            start(true, false);
            if (isPlayAudio) {
                audioTrack.play();
                startPlay();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when setup threw, so the workers are always resubmitted.
        restartWorkers();
    }

    private void restartWorkers() {
        // Removes any copy still waiting in the executor, then submits each runnable again. A copy
        // already running is kept single by the flags checked in the runnables.
        ThreadPoolManager.Companion.getInstance().getExecutor().remove(bufferRunnable);
        ThreadPoolManager.Companion.getInstance().getExecutor().remove(sendRunnable);
        ThreadPoolManager.Companion.getInstance().getExecutor().execute(bufferRunnable);
        ThreadPoolManager.Companion.getInstance().getExecutor().execute(sendRunnable);
    }


    private Runnable bufferRunnable = new Runnable() {
        @Override
        public void run() {
            if (!bufferThreadRunning) {
                // The loop holds AudioDevice.class for its whole life, so getInstance creating a
                // new instance waits until the loop exits.
                synchronized (AudioDevice.class) {
                    runBufferThread();
                }
            }
        }
    };

    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            if (!sendThreadRunning) {
                // Uses a different monitor from bufferRunnable, so the two workers run
                // concurrently.
                synchronized (ThreadPoolManager.class) {
                    runSendThread();
                }
            }
        }
    };

    public void releaseAudio() {
        // Clearing running at once stops both workers right away; the native stop and the release
        // of the track, the recorder and the push stream happen later on the main thread.
        running = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ZJLog.i(tag, "releaseAudio enter threadName = " + Thread.currentThread().getId());
                    stop();
                    if (audioTrack != null) {
                        audioTrack.release();
                        audioTrack = null;
                    }
                    if (audioRecord != null) {
                        audioRecord.release();
                        audioRecord = null;
                    }
                    if (pushAudioStreamId != 0) {
                        ZJViewerSdk.getInstance().getStreamInstance().stopPushAudioStream(pushAudioStreamId);
                        NativeInternal.getInstance().removeTask(pushAudioStreamId);
                        pushAudioStreamId = 0;
                    }
                    ZJLog.i(tag, "releaseAudio return threadName = " + Thread.currentThread().getId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does the same teardown as releaseAudio, but synchronously on the caller's thread, and keeps
     * the play and record flags.
     */
    private void releaseAudioInCall() {
        try {
            ZJLog.i(tag, "releaseAudioInCall enter threadName = " + Thread.currentThread().getId());
            stop();
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            if (pushAudioStreamId != 0) {
                ZJViewerSdk.getInstance().getStreamInstance().stopPushAudioStream(pushAudioStreamId);
                NativeInternal.getInstance().removeTask(pushAudioStreamId);
                pushAudioStreamId = 0;
            }
            ZJLog.i(tag, "releaseAudioInCall return threadName = " + Thread.currentThread().getId());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void destroyAudio() {
        synchronized ("voice") {
            // Clearing running and both flags first stops the workers and makes the native
            // callbacks return -2 before the engine is destroyed.
            running = false;
            ZJLog.i(tag, "destroyAudio talkVolumeCallbackMap = " + talkVolumeCallbacks.size());
            isPlayAudio = false;
            isRecordAudio = false;
            pendingStreamIds.clear();
            releaseAudioInCall();
            destroy();
            talkVolumeCallbacks.clear();
            // Dropping the singleton makes the next getInstance build and initialise a fresh
            // engine.
            instance = null;
            ThreadPoolManager.Companion.getInstance().getExecutor().remove(bufferRunnable);
            ThreadPoolManager.Companion.getInstance().getExecutor().remove(sendRunnable);
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Returns 0 when no push stream is open.
     */
    public int getPushAudioStreamId() {
        return pushAudioStreamId;
    }

    void pauseAudioPlay() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(tag, "pauseAudioPlay threadName = " + Thread.currentThread().getId());
                // Stops the native feed before pausing the track. The flush discards queued audio
                // and resets the playback head, which playAudio detects.
                if (isPlayAudio && audioTrack != null) {
                    isPlayAudio = false;
                    stopPlay();
                    audioTrack.pause();
                    audioTrack.flush();
                }
            }
        });
    }

    private void pauseAudioPlayInCall() {
        ZJLog.i(tag, "pauseAudioPlayInCall");
        if (isPlayAudio && audioTrack != null) {
            isPlayAudio = false;
            stopPlay();
            audioTrack.pause();
            audioTrack.flush();
        }
    }

    void resumeAudioPlay() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(tag, "resumeAudioPlay audioPlay:" + audioTrack + ",isPlayAudio:" + isPlayAudio);
                // The queued estimate restarts at 0 because the track held nothing after pause and
                // flush. With no track the flag stays false.
                if (!isPlayAudio) {
                    playedSampleCount = 0;
                    if (audioTrack != null) {
                        audioTrack.play();
                        isPlayAudio = true;
                        startPlay();
                    }
                }
            }
        });
    }

    private void resumeAudioPlayInCall() {
        ZJLog.i(tag, "resumeAudioPlayInCall");
        if (!isPlayAudio) {
            playedSampleCount = 0;
            if (audioTrack != null) {
                audioTrack.play();
                isPlayAudio = true;
                startPlay();
            }
        }
    }

    void pauseAudioRecord() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(tag, "pauseAudioRecord threadName = " + Thread.currentThread().getId());
                // Cleared first so the send worker and recordAudio stop handling frames while the
                // rest of the teardown runs.
                isRecordAudio = false;
                if (talkVolumeCallback != null) {
                    // -2 signals the end of talking to the listener before it is detached.
                    talkVolumeCallback.onProgressChange(-2);
                    talkVolumeCallback = null;
                }
                stopRecord();

                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closes the push stream and drops its state task registered by resumeAudioRecord.
                if (pushAudioStreamId != 0) {
                    ZJViewerSdk.getInstance().getStreamInstance().stopPushAudioStream(pushAudioStreamId);
                    NativeInternal.getInstance().removeTask(pushAudioStreamId);
                    pushAudioStreamId = 0;
                }
                // Clearing SoundTouch discards leftover samples so the next session starts empty.
                if (soundTouch != null) {
                    soundTouch.clear();
                }
            }
        });
    }

    /**
     * Synchronous version used during activateVoice; it closes the push stream without removing a
     * NativeInternal task.
     */
    private void pauseAudioRecordInCall() {
        ZJLog.i(tag, "pauseAudioRecordInCall");
        isRecordAudio = false;
        if (talkVolumeCallback != null) {
            talkVolumeCallback.onProgressChange(-2);
            talkVolumeCallback = null;
        }
        stopRecord();
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pushAudioStreamId != 0) {
            ZJViewerSdk.getInstance().getStreamInstance().stopPushAudioStream(pushAudioStreamId);
            pushAudioStreamId = 0;
        }
        if (soundTouch != null) {
            soundTouch.clear();
        }
    }

    void resumeAudioRecord(final IMediaStreamStateCallback streamStateCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(tag, "resumeAudioRecord threadName = " + Thread.currentThread().getId() + "  deviceId = " + deviceId);
                // The recorder is created lazily, so recording can resume after an earlier
                // creation failed.
                if (audioRecord == null) {
                    createAudioRecord();
                }
                if (audioRecord != null) {
                    audioRecord.startRecording();
                }
                // Keeps any active callback; otherwise it picks the one registered for the current
                // device.
                if (talkVolumeCallback == null) {
                    talkVolumeCallback = talkVolumeCallbacks.get(deviceId);
                }
                isRecordAudio = true;
                startRecord();
                // Every resume opens a new push stream, and its id becomes the key under which
                // state changes reach streamStateCallback.
                pushAudioStreamId = ZJViewerSdk.getInstance().getStreamInstance().startPushAudioStream(deviceId);

                BaseTask baseTask = new BaseTask(pushAudioStreamId, BaseTask.TYPE_OTHER, streamStateCallback);
                NativeInternal.getInstance().addTask(pushAudioStreamId, baseTask);
            }
        });
    }

    /**
     * Synchronous version for activateVoice; it opens the push stream but registers no state
     * callback task.
     */
    private void resumeAudioRecordInCall() {
        ZJLog.i(tag, "resumeAudioRecordInCall");
        if (audioRecord == null) {
            createAudioRecord();
        }
        if (audioRecord != null) {
            audioRecord.startRecording();
        }
        if (talkVolumeCallback == null) {
            talkVolumeCallback = talkVolumeCallbacks.get(deviceId);
        }
        isRecordAudio = true;
        startRecord();
        pushAudioStreamId = ZJViewerSdk.getInstance().getStreamInstance().startPushAudioStream(deviceId);
    }

    /**
     * Turns SoundTouch on together with setting it. disableSoundTouch keeps the object, so pausing
     * recording still clears it.
     */
    public void setSoundTouch(JNISoundTouch soundTouch) {
        this.soundTouch = soundTouch;
        useSoundTouch = true;
    }

    public void disableSoundTouch() {
        this.useSoundTouch = false;
    }
}
