/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz into a file on a worker thread, and turns
 * PCM files into WAV files or into G711 files that begin with a custom header. setup stores the
 * duration limit and device id and creates the AudioRecord. startRecording then starts capture and
 * submits the cached RecordingTask to the pool, and the task's loop appends each read to the file
 * until the static recording flag clears or the size-based limit is reached. finishRecording and
 * stopRecording end a recording, and the reads and the stop/release share this object's lock.
 * Progress goes to the RecordingCallback, which must be set before recording starts.
 * convertPcmToG711 asks the SDK for the device's audio decode ability to choose A-law or µ-law
 * encoding.
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.callback.DialogCallback;
import com.torrelia.framwork.callback.PcmToG711CallBack;
import com.torrelia.framwork.callback.RecordingCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RecordingG711Util {

    /**
     * Filled by getInstance; the constructor is public as well, so other instances can exist
     * beside it.
     */
    private static RecordingG711Util instance;
    /**
     * Set by initAudioRecord and used as the read-buffer length both in recordToFile and in
     * convertPcmToWav, so both need initAudioRecord to have run first.
     */
    private int bufferSize;
    private RecordingTask recordingTask;
    /**
     * Static and volatile because the caller's thread writes it and the pool thread's loop reads
     * it.
     */
    private static volatile boolean recording = false;
    private Context context;
    private RecordingCallback recordingCallback;
    /**
     * 8000 samples per second at 2 bytes each is 16000 bytes of PCM per second.
     */
    private static int sampleRate = 8000;//录音采样率,每秒钟采样次数越多,录音质量越高声音越还原,8000一般声音还可以,文件也较小,bps=16000
    private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;// 录音通道,单通道
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//录音的格式，这里使用ENCODING_PCM_16BIT,所有的Android系统都支持,PCM_8BIT每次录入8位，ENCODING_PCM_16BIT每次录入16位
    private static final int BITS_PER_SAMPLE = 16; // 位深
    private AudioRecord audioRecord;
    private ThreadPoolExecutor executor;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private File tempDir;
    private File recordDir;
    /**
     * Compared with (file length + 20) / 2 / 1000; one second of audio, 16000 bytes, gives 16020 /
     * 2 / 1000 = 8.
     */
    private float maxDuration;
    private String deviceId;

    /**
     * The queue is unbounded, so the pool never grows past its 2 core threads, and AbortPolicy
     * rejects tasks only after shutdown.
     */
    public RecordingG711Util() {
        executor = new ThreadPoolExecutor(
                2,  //核心线程数
                6,  //最大线程数
                10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),    //无界队列
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Lazily creates the shared instance under the class lock.
     */
    public static RecordingG711Util getInstance() {
        if (instance == null)        // 第一重检测
        {
            synchronized (RecordingG711Util.class) {
                if (instance == null)    // 第二重检测
                {
                    instance = new RecordingG711Util();
                }
            }
        }
        return instance;
    }

    /**
     * Writes five ints through DeviceUtils.intToByteArray: the constant 0x3E9, the decode type,
     * 8000, 1 channel and 2. A write error is only logged, so the conversion goes on without a
     * complete header.
     */
    private void writeG711Header(FileOutputStream outputStream, int decodeType) throws IOException {
        ArrayList<byte[]> arrayList = new ArrayList<>();
        arrayList.add(DeviceUtils.intToByteArray(0x3E9));
        arrayList.add(DeviceUtils.intToByteArray(decodeType));
        arrayList.add(DeviceUtils.intToByteArray(8000));
        arrayList.add(DeviceUtils.intToByteArray(1));//通道数
        arrayList.add(DeviceUtils.intToByteArray(2));//位数
        try {
            for (byte[] b : arrayList
            ) {
                outputStream.write(b);
            }
        } catch (Exception e) {
            Log.e("RecordingG711Util", "add File header Error");

        }
    }

    /**
     * startRecording reuses one cached task, so its directory, file name and callback come from
     * the first call until clearTasks clears the cache.
     */
    class RecordingTask implements Runnable {

        private String fileName;
        private String dirPath;
        private final DialogCallback callback;

        public RecordingTask(String dirPath, String wavFileName, DialogCallback callback) {
            this.fileName = wavFileName;
            this.dirPath = dirPath;
            this.callback = callback;
        }

        /**
         * Synchronized on the task, so if the same task is queued twice its runs take turns
         * instead of running at the same time.
         */
        @Override
        public synchronized void run() {
            recordToFile(dirPath, fileName, callback);
        }
    }

    /**
     * Clears the flag first so the worker loop ends. It stops the recorder only if it is
     * initialized, then releases it and clears the field so that initAudioRecord builds a new one.
     * Holding the object lock keeps this from happening in the middle of a read.
     */
    private synchronized void stopRecording() {
        if (null != audioRecord) {
            System.out.println("stopRecord");
            recording = false;
            //已经初始化了
            if (audioRecord.getState() == audioRecord.STATE_INITIALIZED) {
                audioRecord.stop();

            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Appends to any file that already has this name, so earlier data counts toward the duration
     * limit and the progress value.
     */
    private void recordToFile(String dirPath, String fileName, DialogCallback callback) {
        byte[] audiodata = new byte[bufferSize];//a buffer for reading audio data from audiorecord,it's a byte buffer
        RandomAccessFile randomAccessWriter = null;//usefor write data to file from offset
        File pcmFile = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            pcmFile = new File(dir, fileName);

            randomAccessWriter = new RandomAccessFile(pcmFile, "rw");
            randomAccessWriter.seek(pcmFile.length()); // 将文件指针移动到文件末尾，准备写入新数据
        } catch (Exception e) {
            Log.e("promptTone", "随机流初始化失败" + e.toString());
            if (randomAccessWriter != null) {
                try {
                    randomAccessWriter.close();
                } catch (IOException ignored) {
                }
            }
            return;
        }
        try {
            while (recording) {
                if (0 != maxDuration) {
                    // Checked before each read; with maxDuration 80 the loop stops once (length +
                    // 20) / 2 / 1000 reaches 80, which is at about 159980 bytes, or 10 seconds.
                    if ((pcmFile.length() + 20) / 2 / 1000 >= (maxDuration)) {
                        finishRecording(maxDuration);
                        // finishRecording has just stored the same value, so onFinish fires only
                        // for limits below 100.
                        if (maxDuration < 100) {
                            callback.onFinish();
                        }
                        break;
                    }
                }
                int readSize;
                // Reads under the same lock as stopRecording, so the recorder is not released mid-read.
                synchronized (RecordingG711Util.this) {
                    // A null recorder means stopRecording has already released it, so the loop
                    // ends.
                    if (audioRecord == null) {
                        break;
                    }
                    readSize = audioRecord.read(audiodata, 0, bufferSize);
                }
                // Error codes skip the write; otherwise only the bytes read are written.
                if (readSize > 0) {// 如果读取音频数据没有出现错误，，将数据存入输出流
                    try {
                        randomAccessWriter.write(audiodata, 0, readSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reported after every pass, even when the read failed. RandomAccessFile writes go
                // straight to the file, so the length already includes this chunk.
                recordingCallback.setRecordingProgress((pcmFile.length() + 20) / 2 / 1000);
            }
        } finally {
            // Runs on every way out of the loop, including a stop caused by the limit or a
            // released recorder.
            try {
                randomAccessWriter.close(); // 关闭文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the 44-byte RIFF/WAVE header, writing each multi-byte field little-endian with the
     * lowest byte first. Block align is the constant 2 for 16-bit mono and does not follow the
     * channels argument.
     */
    private void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long sampleRateInBytes, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];

        header[0] = 'R'; // RIFF chunk descriptor
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // For example, totalDataLen 16036 (0x3EA4) is written as 0xA4, 0x3E, 0, 0.
        header[4] = (byte) (totalDataLen & 0xff); // RIFF chunk size (4 bytes)
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W'; // WAVE chunk descriptor
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt ' sub-chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' '; // 'fmt ' chunk
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format tag (2 bytes): 1 = PCM
        header[21] = 0;
        header[22] = (byte) channels; // number of channels (2 bytes): 1 = mono, 2 = stereo
        header[23] = 0;
        header[24] = (byte) (sampleRateInBytes & 0xff); // sample rate (4 bytes)
        header[25] = (byte) ((sampleRateInBytes >> 8) & 0xff);
        header[26] = (byte) ((sampleRateInBytes >> 16) & 0xff);
        header[27] = (byte) ((sampleRateInBytes >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff); // byte rate (4 bytes)
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        header[32] = 2; // block align (2 bytes): 2 = 2 * 1 (16-bit, 1 channel)
        header[33] = 0;
        header[34] = BITS_PER_SAMPLE; // bits per sample (2 bytes): 16 = 16-bit
        header[35] = 0;
        header[36] = 'd'; // 'data' sub-chunk
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff); // size of audio data (4 bytes)
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);


        out.write(header, 0, header.length);
    }

    /**
     * Drops only queued runs that have not started; a running loop goes on until the flag clears.
     * Clearing the cached task makes the next startRecording use its own arguments.
     */
    public void clearTasks() {
        if (executor != null) {
            executor.getQueue().clear();
            recordingTask = null;
        }
    }

    /**
     * Copies the raw PCM behind a WAV header. Exceptions are only printed, and no file is returned
     * or checked.
     */
    public void convertPcmToWav(String pcmFilePath, String wavFilePath) {

        int sampleRateInBytes = sampleRate;
        int channels = 1;//通道数
        // 16 bits * 8000 samples * 1 channel / 8 = 16000 bytes per second.
        long byteRate = 1L * BITS_PER_SAMPLE * sampleRate * channels / 8;
        byte[] pcmData = new byte[bufferSize];
        try {
            FileInputStream in = new FileInputStream(pcmFilePath);
            FileOutputStream out = new FileOutputStream(wavFilePath);
            long totalAudioLen = in.getChannel().size();
            // The RIFF size counts every byte after its first 8, which is the rest of the 44-byte
            // header (36 bytes) plus the audio.
            long totalDataLen = totalAudioLen + 36; // 44 - 8

            writeWavHeader(out, totalAudioLen, totalDataLen, sampleRateInBytes, channels, byteRate);

            int readSize;
            while ((readSize = in.read(pcmData)) != -1) {
                out.write(pcmData, 0, readSize);
            }
            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The directory fields are cached on the first call, so the path arguments of later calls are
     * ignored. Only plain files directly inside each directory are deleted; subdirectories stay.
     */
    public void clearRecordFiles(String recordDirPath, String tempDirPath) {
        if (recordDir == null) {
            recordDir = new File(recordDirPath);
        }

        if (tempDir == null) {
            tempDir = new File(tempDirPath);
        }
        if (recordDir.exists()) {
            File[] files = recordDir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }

        if (tempDir.exists()) {
            File[] files = tempDir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Tests the bits in order G711A, G711U, PCM16 and falls back to G711U when none match; a mask
     * holding both the A and U bits gives G711A.
     */
    public int selectDecodeType(int audioDecodeType) {
        int decodeType = AudioEncTypeEnum.G711U.intValue();
        if ((AudioEncTypeEnum.G711A.intValue() & audioDecodeType) == AudioEncTypeEnum.G711A.intValue()) {
            decodeType = AudioEncTypeEnum.G711A.intValue();
        } else if ((AudioEncTypeEnum.G711U.intValue() & audioDecodeType) == AudioEncTypeEnum.G711U.intValue()) {
            decodeType = AudioEncTypeEnum.G711U.intValue();
        } else if ((AudioEncTypeEnum.PCM16.intValue() & audioDecodeType) == AudioEncTypeEnum.PCM16.intValue()) {
            decodeType = AudioEncTypeEnum.PCM16.intValue();
        }
        new StringBuilder().append("audioDecodeType = ").append(audioDecodeType).append("  decodeType = ").append(decodeType);
        return decodeType;
    }

    /**
     * Does nothing while a recorder exists, so bufferSize keeps the value from the first creation.
     */
    public void initAudioRecord() {
        if (audioRecord == null) {
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);// getMinBufferSize获取最小缓冲区
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        }
    }

    /**
     * Writes the header, then handles the input in 1024-byte chunks. A null pcmInput reads the
     * file at dirPath + ".pcm", so dirPath works as a path prefix. The callback is called with the
     * output path even after a failure.
     */
    public void convertPcmToG711(String dirPath, String newDirPath, String fileName, PcmToG711CallBack callBack, InputStream pcmInput) {
        File dir = new File(newDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File g711File = new File(dir, fileName);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(g711File);
            // Uses the deviceId stored by setup. An exception here is caught below, which leaves
            // an empty file that is still reported as complete.
            int decodeType = selectDecodeType(ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCamInfo().getAudioDecAbility());
            writeG711Header(outputStream, decodeType);
            if (pcmInput == null) {
                inputStream = new FileInputStream(dirPath + ".pcm");
            } else {
                inputStream = pcmInput;
            }
            byte[] buffer = new byte[1024];
            byte[] g711Bytes = new byte[1024];
            int readSize;
            while ((readSize = inputStream.read(buffer)) != -1) {
                // A short last read is copied to its exact length, so the encoder sees only bytes
                // that were read.
                byte[] chunk = readSize == buffer.length ? buffer : Arrays.copyOf(buffer, readSize);
                if (!TextUtils.isEmpty(fileName)) {
                    // For these two names the bytes are copied behind the header without encoding.
                    if (fileName.equals("b1") || fileName.equals("c1") ) {
                        g711Bytes = buffer;
                        outputStream.write(g711Bytes, 0, readSize);
                    } else {
                        IZJViewerStream zjViewerStream = ZJViewerSdk.getInstance().getStreamInstance();
                        int bytesEncoded;
                        // Only an A-law choice uses encodeG711a; µ-law, and also a PCM16 choice,
                        // go through encodeG711u.
                        if (decodeType == AudioEncTypeEnum.G711A.intValue()) {
                            bytesEncoded = zjViewerStream.encodeG711a(chunk, g711Bytes);
                        } else if (decodeType == AudioEncTypeEnum.G711U.intValue()) {
                            bytesEncoded = zjViewerStream.encodeG711u(chunk, g711Bytes);
                        } else {
                            bytesEncoded = zjViewerStream.encodeG711u(chunk, g711Bytes);
                        }
                        // Writes as many bytes as the encoder reports; G.711 stores one byte per
                        // 16-bit sample, so a full 1024-byte chunk would normally give 512.
                        outputStream.write(g711Bytes, 0, bytesEncoded);
                    }
                } else {
                    IZJViewerStream zjViewerStream = ZJViewerSdk.getInstance().getStreamInstance();
                    // 选择编码器并进行编码
                    int bytesEncoded;
                    if (decodeType == AudioEncTypeEnum.G711A.intValue()) {
                        bytesEncoded = zjViewerStream.encodeG711a(chunk, g711Bytes);
                    } else if (decodeType == AudioEncTypeEnum.G711U.intValue()) {
                        bytesEncoded = zjViewerStream.encodeG711u(chunk, g711Bytes);
                    } else {
                        bytesEncoded = zjViewerStream.encodeG711u(chunk, g711Bytes);
                    }
                    // 写入编码后的数据
                    outputStream.write(g711Bytes, 0, bytesEncoded);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.i("RecordingG711Util", "pcmToG711 转换失败:" + e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                ZJLog.i("RecordingG711Util", "G711编码流关闭失败:" + e.toString());
            }
        }
        // Outside the try block, so it also runs when encoding failed partway.
        callBack.onConvertComplete(g711File.getAbsolutePath());
    }

    /**
     * Returns this so calls can be chained. It must run before convertPcmToG711 because that
     * method uses the device id set here.
     */
    public RecordingG711Util setup(Context context, float maxDuration, String deviceId) {
        this.context = context;
        this.maxDuration = maxDuration;//录制时长
        this.deviceId = deviceId;
        initAudioRecord();
        return this;
    }

    /**
     * Recreates the recorder if it is missing or not initialized. The flag is set only after
     * startRecording() succeeds, and a failure is only logged.
     */
    public void startRecording(String dirPath, String fileName, DialogCallback callback) {
        if (bufferSize <= 0 || audioRecord == null || audioRecord.getState() != audioRecord.STATE_INITIALIZED) {
            initAudioRecord();
        }
        try {
            audioRecord.startRecording();
            recording = true;
            if (recordingTask == null) {
                recordingTask = new RecordingTask(dirPath, fileName, callback);
            }
            executor.execute(recordingTask);
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.d("RecordingG711Util", " e = " + e.getMessage());
        }
    }

    /**
     * Also called from the worker loop when the limit is reached. Removing the task affects only a
     * queued copy, so the running loop ends when stopRecording clears the flag. The stored value
     * also decides whether onFinish fires.
     */
    public void finishRecording(float maxDuration) {
        this.maxDuration = maxDuration;
        if (null != recordingTask) {
            executor.remove(recordingTask);
        }
        stopRecording();
    }

    public DeviceConfig getDeviceConfig(String deviceId) {
        return com.torrelia.framwork.manager.DeviceConfigManager.getInstance().getDeviceConfig(deviceId);
    }

    /**
     * recordToFile calls this callback on every pass without a null check, so it must be set
     * before recording starts.
     */
    public void setRecordingCallback(RecordingCallback recordingCallback) {
        this.recordingCallback = recordingCallback;
    }
}
