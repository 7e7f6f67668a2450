package com.torrelia.care.viewer.timeLine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.utiles.CacheFileUtils;

import java.util.Calendar;

import app.config.CachePaths;

/**
 * Saves the stretch of a device's video between two times as an MP4, started from the timeline
 * (CloudVideoFragment) with deviceId, startTime and endTime ("yyyy-MM-dd HH:mm:ss"), cameraId and
 * is_cloud_video (cloud video, else the recordings on the device's own storage).
 *
 * The SDK saves a clip by playing it: the cloud (or record) stream is opened at startTime, its
 * first frame starts the local MP4 recording, and the recording is stopped once the stream's clock
 * has run from startTime to endTime. The file goes to the cloud (or record) download folder.
 */
public class DownLoadVideoByTimeActivity extends BaseActivity {
    private static final int SECONDS_OF_DAY = 24 * 3600;

    private String deviceId;
    private String startTime;
    private String endTime;
    private int cameraId;
    private boolean isCloudVideo;

    private long startMillis;
    private long durationSeconds;
    private int startSecondOfDay;

    private ZJMediaRenderView renderView;
    private ProgressBar progressBar;
    private TextView stateText;
    private boolean recording;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.download_video_by_time_activity);
        setTitleContent(R.string.download_video_title);
        deviceId = getIntent().getStringExtra("deviceId");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        cameraId = getIntent().getIntExtra("cameraId", 0);
        isCloudVideo = getIntent().getBooleanExtra("is_cloud_video", false);

        progressBar = findViewById(R.id.download_progress);
        stateText = findViewById(R.id.download_state_tv);
        TextView rangeText = findViewById(R.id.download_time_tv);
        rangeText.setText(getString(R.string.download_video_range, startTime, endTime));

        startMillis = TimeUtils.parseTime(startTime);
        long endMillis = TimeUtils.parseTime(endTime);
        durationSeconds = (endMillis - startMillis) / 1000L;
        if (TextUtils.isEmpty(deviceId) || startMillis <= 0 || durationSeconds <= 0) {
            showFailed();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);
        startSecondOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 3600
                + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        startStream();
    }

    private void startStream() {
        FrameLayout container = findViewById(R.id.download_video_container);
        renderView = new ZJMediaRenderView(this);
        renderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(renderView);
        stateText.setText(getString(R.string.download_video_downloading, 0));
        renderView.initStream(deviceId, VRMode.None, null,
                () -> runOnUiThread(this::startRecording),
                (type, state) -> {
                    // The stream closed before the end time was reached.
                    if (type == VODTypeEnum.CLOSE) {
                        runOnUiThread(this::onStreamClosed);
                    }
                });
        if (isCloudVideo) {
            renderView.startCloudStream(startTime, this::onTimeStampChanged);
        } else {
            renderView.startRecordStream(startTime, this::onTimeStampChanged);
        }
    }

    /** The first frame is there: record from now on, into the download folder. */
    private void startRecording() {
        if (recording || finished || renderView == null) {
            return;
        }
        String dir = CacheFileUtils.getFilePath(isCloudVideo ? CachePaths.CLOUD_DOWNLOAD_DIR
                : CachePaths.RECORD_DOWNLOAD_DIR);
        String path = dir + "/" + deviceId + "_" + cameraId + "_" + TimeUtils.getTimeStamp() + ".mp4";
        recording = true;
        renderView.startLocalRecord(path, (result, filePath) -> runOnUiThread(() -> onRecordResult(filePath)));
    }

    /**
     * streamStep is the stream's clock: seconds of the day, or epoch seconds. The recording stops
     * when it has run the length of the chosen stretch.
     */
    private void onTimeStampChanged(int streamStep) {
        long elapsed;
        if (streamStep >= SECONDS_OF_DAY) {
            elapsed = streamStep - startMillis / 1000L;
        } else {
            elapsed = streamStep - startSecondOfDay;
            if (elapsed < 0) {
                elapsed += SECONDS_OF_DAY;
            }
        }
        final int percent = (int) Math.min(100L, Math.max(0L, elapsed * 100L / durationSeconds));
        final boolean reachedEnd = elapsed >= durationSeconds;
        runOnUiThread(() -> {
            if (finished) {
                return;
            }
            progressBar.setProgress(percent);
            stateText.setText(getString(R.string.download_video_downloading, percent));
            if (reachedEnd) {
                stopRecording();
            }
        });
    }

    /** Ends the recording; the file comes back through onRecordResult. */
    private void stopRecording() {
        if (!recording || renderView == null) {
            return;
        }
        recording = false;
        renderView.stopLocalRecord();
        renderView.stopStream();
    }

    private void onStreamClosed() {
        if (finished) {
            return;
        }
        if (recording) {
            // What was recorded up to the close is kept.
            stopRecording();
        } else {
            showFailed();
        }
    }

    private void onRecordResult(String filePath) {
        if (finished) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            showFailed();
            return;
        }
        finished = true;
        progressBar.setProgress(100);
        stateText.setText(getString(R.string.download_video_done, filePath));
        showToast(R.string.warnning_save_successfully);
    }

    private void showFailed() {
        finished = true;
        stateText.setText(R.string.download_video_failed);
        showToast(R.string.warnning_save_movie_failed);
    }

    @Override
    protected void onDestroy() {
        if (renderView != null) {
            if (recording) {
                recording = false;
                renderView.stopLocalRecord();
            }
            renderView.stopStream();
            renderView.destroy();
            renderView = null;
        }
        super.onDestroy();
    }
}
