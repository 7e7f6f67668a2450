/*
 * Drives a camera's prompt-tone screen: it lists preset and saved custom tones, records and plays
 * back user clips, and pushes a chosen tone to the device. A recording is captured as PCM through
 * RecordingG711Util, converted to WAV on a pool thread, loaded into the shared MediaPlayer, and
 * then started through PlaybackHandler with message 1001. Pushing a tone first deletes the
 * device's current policy sound through the viewer SDK. It then runs a PromptToneTask that
 * converts audio to G711 in sendAudioDir and uploads it with pushSound. The single task field,
 * player and executor are shared by every call, so the cancel methods act only on the latest push
 * and on still-queued work.
 */
package com.torrelia.prompttone.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.DialogContentBean;
import com.torrelia.framwork.callback.DialogCallBack;
import com.torrelia.framwork.callback.DialogCallback;
import com.torrelia.framwork.callback.NetworkBasicCallback;
import com.torrelia.framwork.callback.RecordingCallback;
import com.torrelia.framwork.manager.AlarmSoundManager;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.PromptDialogUtil;
import com.torrelia.framwork.utiles.RecordingG711Util;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.prompttone.R;
import com.torrelia.prompttone.bean.PromptToneBean;
import com.torrelia.prompttone.bean.RecordingStatu;
import com.torrelia.prompttone.callback.NotPromptToneCallBack;
import com.torrelia.prompttone.callback.PromptToneSettingCallBack;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

import com.torrelia.prompttone.viewmodel.AudioHelper;

public class PromptToneViewModel {
    public static final int DEFAULT_VALUE = 200;
    public String audioDir;
    public String sendAudioDir;
    private Context context;
    private String deviceId;
    private float volume;
    private int recordMode = 1;
    private AudioRecord audioRecord;
    private ITask task;
    private String playAudioDir;
    private MediaPlayer mediaPlayer;
    private PcmToWavTask recordTask;
    private PlaybackHandler playbackHandler;
    private static int audioChannels = 2;
    private static int sampleRate = 8000;
    private static int audioFormat = 2;
    private NotPromptToneCallBack notPromptToneCallBack;
    private PromptToneSettingCallBack settingCallBack;
    private RecordingCallback recordingCallback;
    private List<String> recordedFiles = new ArrayList<>();//已经录制过的录音文件
    private int bufferSize;
    /**
     * One instance is created lazily and re-prepared on each submission, so a new submission
     * overwrites the fields of one that has not run yet.
     */
    private PromptToneTask promptToneTask;

    private Handler handler;
    private AudioHelper helper;
    private volatile boolean isRecording;
    public ThreadPoolExecutor executor;

    /**
     * This constructor leaves volume at 0, and the other leaves deviceId null; both values are
     * passed as they are to every RecordingG711Util.setup call.
     */
    public PromptToneViewModel(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
        init(context);
    }

    public PromptToneViewModel(Context context, float volume) {
        this.context = context;
        this.volume = volume;
        init(context);
    }

    private void init(Context context) {
        helper = AudioHelper.getInstance(context);
        audioDir = AppInstallUtils.getStoragePath(context, "Care/audio/");
        playAudioDir = AppInstallUtils.getStoragePath(context, "Care/audio/play/");
        sendAudioDir = AppInstallUtils.getStoragePath(context, "Care/audio/sendAudio/");
        // The LinkedBlockingQueue has no bound, so ThreadPoolExecutor never grows past its 5 core
        // threads and the AbortPolicy is never reached; extra tasks wait in the queue.
        executor = new ThreadPoolExecutor(5, 6, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        // The handler binds to the looper of the thread that builds the view model, so its
        // messages and posted callbacks run there rather than on the pool.
        playbackHandler = new PlaybackHandler(this);
    }

    public void setNotPromptToneCallBack(NotPromptToneCallBack notPromptToneCallBack) {
        this.notPromptToneCallBack = notPromptToneCallBack;
    }

    public void setPromptToneSettingCallBack(PromptToneSettingCallBack settingCallBack) {
        this.settingCallBack = settingCallBack;
    }

    public void setRecordingCallback(RecordingCallback callback) {
        this.recordingCallback = callback;
    }

    /**
     * Both listeners are notified when both are set.
     */
    private void onPlayCompleted(MediaPlayer mp) {
        //播放完成后的回调
        if (settingCallBack != null) settingCallBack.videoPlayCompleted();
        if (recordingCallback != null) recordingCallback.videoPlayCompleted();
    }

    /**
     * Any previous player is released first. prepare() is synchronous, so the file must already
     * exist, as PcmToWavTask ensures. On any failure the field becomes null, and startPlayback
     * then does nothing.
     */
    public void preparePlayer(String wavFilePath) {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        File file = new File(wavFilePath);
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(mp -> {
                onPlayCompleted(mp);
                // After each completed playback the files in sendAudioDir and playAudioDir are
                // cleared through the utility.
                sendRecording();
            });
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void showRenameDialog(Activity mActivity, RecordingStatu recordingStatu) {
        PromptDialogUtil promptDialogUtil = new PromptDialogUtil(mActivity);
        DialogContentBean dialogContentBean = new DialogContentBean();
        dialogContentBean.setTitle(context.getResources().getString(R.string.setting_device_name));
        dialogContentBean.setRightBtnText(context.getResources().getString(R.string.camera_tips_confirm));
        dialogContentBean.setRightBtnTextColor(ContextCompat.getColor(context, R.color.color_999999));
        dialogContentBean.setLeftBtnTextColor(ContextCompat.getColor(context, R.color.color_007AFF));
        dialogContentBean.setLeftBtnText(context.getResources().getString(R.string.cancel_btn));
        dialogContentBean.setEditTextHint(context.getResources().getString(R.string.please_input_alarm));
        dialogContentBean.setRenameEditVisible(true);

        if (recordingStatu != null) {
            dialogContentBean.setFileName(recordingStatu.getFileName());
            dialogContentBean.setClearVisisble(true);
            if (!TextUtils.isEmpty(recordingStatu.getFileName())) {
                // The right button is recoloured only when an existing name is prefilled, so an
                // empty prefill keeps the initial colour.
                dialogContentBean.setRightBtnTextColor(ContextCompat.getColor(context, R.color.color_007AFF));
            }
        }
        promptDialogUtil.showDialog(context, dialogContentBean, new DialogCallBack() {
            @Override
            public void onConfirm(String fileName) {
                if (TextUtils.isEmpty(fileName)) return;
                // The duplicate check relies on PromptToneBean.equals against a probe that carries
                // only the file name. It searches every stored bean, not only those of the current
                // account.
                List<PromptToneBean> beanList1 = LitePal.findAll(PromptToneBean.class);
                PromptToneBean promptToneBean = new PromptToneBean();
                promptToneBean.setFileName(fileName);
                boolean contains = beanList1.contains(promptToneBean);
                if (contains) {
                    ToastUtils.showTopTextLong(BaseApplication.getInstance().getString(R.string.alarm_exiest_reenter));
                    return;
                }
                //此时将录音的回调作修改提示音名称
                if (recordingCallback != null)
                    recordingCallback.renameConfirm(fileName);
                else if (settingCallBack != null) {
                    settingCallBack.renameConfirm(fileName);
                }
                promptDialogUtil.dismissDialog();
            }

            @Override
            public void onCancel() {
                promptDialogUtil.dismissDialog();
            }
        });
    }

    public void cancelPromptTask() {
        // getTaskCount counts every task ever scheduled, so it is above zero after any submission.
        // executor.remove only drops the task while it is still queued, not once it is running.
        if (promptToneTask != null&&executor.getTaskCount()>0) {
            executor.remove(promptToneTask);
            promptToneTask=null;
        }
    }

    public void addRecordedFile(String newFilePath) {
        recordedFiles.add(newFilePath);
    }

    public void cancelRecording() {
        RecordingG711Util.getInstance().setup(context, volume, deviceId).clearTasks();
    }

    public void sendRecording() {
        RecordingG711Util.getInstance().setup(context, volume, deviceId).clearRecordFiles(sendAudioDir, playAudioDir);
    }

    /**
     * Holds its owner through prepare instead of an implicit outer reference, so prepare must be
     * called before each execution.
     */
    private static class PromptToneTask implements Runnable {
        private PromptToneViewModel owner;
        private String soundId;
        private String fileName;
        private String deviceId;
        private NetworkBasicCallback callback;

        public PromptToneTask() {
        }

        public void prepare(PromptToneViewModel owner, NetworkBasicCallback callback, String deviceId, String soundId, String fileName) {
            this.callback = callback;
            this.deviceId = deviceId;
            this.owner = owner;
            this.soundId = soundId;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // An empty id returns without invoking the callback, so the caller gets neither
            // completion nor error.
            if (TextUtils.isEmpty(soundId)) return;
            // Ids a1 to d1 are presets bundled as raw resources; any other id names a recorded
            // file in audioDir.
            if (soundId.equals("a1") || soundId.equals("b1") || soundId.equals("c1") || soundId.equals("d1")) {
                //根据所选择的提示音文件将其转为G711格式
                String prefix = soundId.equals("a1") ? "" : soundId.concat(".pcm");
                String prefixFile = owner.audioDir.concat(prefix);
                InputStream inputStream = null;
                IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
                // The device's audio decode ability selects the G711A or G711U resource set; if it
                // matches neither, inputStream stays null.
                int selectEncodingType = device.getCamInfo().getAudioDecAbility();//获取设备信息
                int encodingType = RecordingG711Util.getInstance().selectDecodeType(selectEncodingType);
                if (encodingType == AudioEncTypeEnum.G711A.intValue()) {
                    if (soundId.equals("b1")) {
                        inputStream = owner.context.getResources().openRawResource(R.raw.b_video);
                    } else if (soundId.equals("c1")) {
                        inputStream = owner.context.getResources().openRawResource(R.raw.c_video);
                    } else if (soundId.equals("d1")) {
                        inputStream = owner.context.getResources().openRawResource(R.raw.d_video);
                    }
                } else if (encodingType == AudioEncTypeEnum.G711U.intValue()) {
                    if (soundId.equals("b1")) {
                        inputStream = owner.context.getResources().openRawResource(R.raw.u_b_video);
                    } else if (soundId.equals("c1")) {
                        inputStream = owner.context.getResources().openRawResource(R.raw.u_c_video);
                    } else if (soundId.equals("d1")) {
                        inputStream = owner.context.getResources().openRawResource(R.raw.d_video);
                    }
                }
                // The a1 preset needs no upload, so completion is posted through playbackHandler
                // and reaches the callback on that handler's thread.
                if ("a1".equals(soundId)) { //直接调用网络完成回调
                    owner.playbackHandler.post(callback::onComplete);
                } else {
                    // A preset is encoded from the raw stream, and the G711 output in sendAudioDir
                    // is named after the sound id.
                    RecordingG711Util.getInstance().setup(owner.context, owner.volume, deviceId).convertPcmToG711("", owner.sendAudioDir, soundId, s -> onStreamReady(s), inputStream); //将pcm文件转成g711格式
                }
            } else {
                // A custom tone is read from audioDir/soundId and its output is named with the
                // alias passed as fileName; the converter's result path then goes to pushSound.
                RecordingG711Util.getInstance().setup(owner.context, owner.volume, deviceId).convertPcmToG711(owner.audioDir.concat("/" + soundId), owner.sendAudioDir, fileName, s -> onPathReady(s), null);
            }
        }

        private void onStreamReady(String path) {
            owner.pushSound(owner.context, deviceId, path, callback);
        }

        private void onPathReady(String path) {
            owner.pushSound(owner.context, deviceId, path, callback);
        }
    }

    private class PlaybackHandler extends Handler {
        private PromptToneViewModel owner;

        public PlaybackHandler(PromptToneViewModel owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1001 is the only message handled; PcmToWavTask sends it with the autoPlay flag as
            // its Boolean obj.
            if (msg.what == 1001) {
                boolean autoPlay = (boolean) msg.obj;
                owner.startPlayback(autoPlay);
            }
        }
    }

    /**
     * Runs on the pool, because WAV conversion and player preparation are blocking file work.
     */
    public void convertRecording(String pcmFileName, boolean autoPlay) {//转
        recordTask = new PcmToWavTask(audioDir, playAudioDir, pcmFileName, autoPlay);
        executor.execute(recordTask);
    }

    private long getPlayPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Reports position and duration every 100 ms while playing. It stops rescheduling itself once
     * the player is gone or has stopped, so no removal call is needed.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long currentPosition = getPlayPosition();
                recordingCallback.setPlayProgress((int) currentPosition, mediaPlayer.getDuration());
                Log.e("playrunnable", "playrunnable  == " + (float) currentPosition / 100 + "   getDuration = " + mediaPlayer.getDuration() + "   kkkkk = " + (1000 - currentPosition % 1000));
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Progress polling starts only when autoPlay is set. Each call creates a fresh Handler on the
     * calling thread's looper.
     */
    public void startPlayback(boolean autoPlay) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (autoPlay) {
                handler = new Handler();
                handler.postDelayed(progressRunnable, 100);
            }
        }
    }

    public void saveRecording(String audioRecordName, DialogCallback dialogCallback) {
        RecordingG711Util recordingUtil = RecordingG711Util.getInstance().setup(context, volume, deviceId);
        recordingUtil.setRecordingCallback(recordingCallback);
        recordingUtil.initAudioRecord();
        // The clip is written as audioDir/<name>.pcm; convertRecording later expects the same base
        // name with the .pcm suffix in the same directory.
        recordingUtil.startRecording(audioDir, audioRecordName.concat(".pcm"), dialogCallback);
    }

    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Playback is stopped before recording is finalised. Any exception is logged and swallowed, so
     * the caller gets no failure signal.
     */
    public void stopRecord() {
        try {
            stopPlayback();
            RecordingG711Util.getInstance().setup(context, volume, deviceId).finishRecording(volume);
        } catch (Exception e) {
            ZJLog.d("PromptToneViewModel", "stopRecord error");
        }
    }

    private void pushSound(Context context, String deviceId, String g711Path, NetworkBasicCallback callback) {
        ZJLog.i("PromptTone", "pushSoundFilePath = " + g711Path);
        // The returned task is kept so cancelPush and cancelAllTasks can cancel it; each new push
        // replaces the reference. Numeric SDK error codes are mapped through ErrorEnum.valueOfInt.
        task = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).pushSoundFile(g711Path, new IResultCallback() {
            @Override
            public void onSuccess() {
                callback.onComplete();
            }

            @Override
            public void onError(int i) {
                callback.onError(ErrorEnum.valueOfInt(i));
            }
        });
    }

    public void cancelPush() {
        if (task != null) task.cancelRequest();
    }

    /**
     * Clearing the queue drops only pending runnables; a task already running keeps going.
     */
    public void cancelAllTasks() {
        if (task != null) task.cancelRequest();
        executor.getQueue().clear();
    }

    /**
     * Any current player is stopped and released before a new one is built from the raw resource
     * and started at once.
     */
    public void playResource(int resourceId) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(context, resourceId);
        mediaPlayer.start();
    }

    /**
     * recordedFiles acts as a stack: addRecordedFile pushes and this method pops the newest entry,
     * doing nothing when empty.
     */
    public void removeLastRecording() {
        if (recordedFiles.size() > 0) recordedFiles.remove(recordedFiles.size() - 1);
    }

    /**
     * Returns the newest entry, or the literal "00.00s" when nothing has been added.
     */
    public String getLastDuration() {
        if (recordedFiles.size() > 0) return recordedFiles.get(recordedFiles.size() - 1);
        return "00.00s";
    }

    /**
     * Builds the rows in order: a default header, three presets, then from fillPromptList a custom
     * header, the saved tones and a final add row. promptFileName is set to null once a row has
     * been selected, and what remains unmatched passes on to fillPromptList.
     */
    public ArrayList<RecordingStatu> getPromptToneList(String deviceId) {
        ArrayList<RecordingStatu> recordingStatuArrayList = new ArrayList<>();
        RecordingStatu defPrompt = new RecordingStatu();
        defPrompt.setHeader(true);
        defPrompt.setName(context.getResources().getString(R.string.alarm_settings_rmd));//默认
        recordingStatuArrayList.add(defPrompt);
        String promptFileName = null;//获取的提示音策略名称
        AlarmSoundManager instance = AlarmSoundManager.getInstance(context, deviceId);
        String policySoundName = instance.getPolicySoundName(deviceId);
        promptFileName = policySoundName;
        String[] prompt = {BaseApplication.getInstance().getResources().getString(R.string.alarm_sound), BaseApplication.getInstance().getResources().getString(R.string.alarm_siren), BaseApplication.getInstance().getResources().getString(R.string.alarm_caveat)};
        for (int i = 0; i < prompt.length; i++) {
            RecordingStatu ts1 = createRecordingStatu(false, prompt[i], "");
            // && binds tighter than ||, and the list size is 1 only on the first pass. So an empty
            // or a1 policy selects the first preset, and b1 or c1 select the second or third. For
            // example, with policy c1 the first two passes match nothing and the third selects.
            // With policy x no preset is selected and x is passed on.
            if (!TextUtils.isEmpty(promptFileName) && !promptFileName.equals("a1") || recordingStatuArrayList.size() != 1) {
                if (!TextUtils.isEmpty(promptFileName)) {
                    if (promptFileName.equals("b1") && prompt[i].equals(prompt[1])) {
                        ts1.setSelected(true);
                        promptFileName = null;
                    } else if (promptFileName.equals("c1") && prompt[i].equals(prompt[2])) {
                        ts1.setSelected(true);
                        promptFileName = null;
                    }
                }
            } else {
                ts1.setSelected(true);
                promptFileName = null;
            }
            // Sound ids follow the position of each preset, and only the third preset is marked
            // last.
            if (prompt[i].equals(prompt[0])) {
                ts1.setSoundId("a1");
            } else if (prompt[i].equals(prompt[1])) {
                ts1.setSoundId("b1");
            } else if (prompt[i].equals(prompt[2])) {
                ts1.setSoundId("c1");
                ts1.setLast(true);
            }
            ts1.setPreset(true);
            recordingStatuArrayList.add(ts1);
        }
        fillPromptList(recordingStatuArrayList, promptFileName);
        return recordingStatuArrayList;
    }

    /**
     * Saved tones are queried for the account stored under the "account" key and added in reverse
     * query order. The custom header gets a name only when at least one saved tone exists.
     */
    private void fillPromptList(ArrayList<RecordingStatu> recordingStatuArrayList, String promptFileName) {//给录音列表赋值
        RecordingStatu addRecording = new RecordingStatu();
        addRecording.setHeader(true);
        List<PromptToneBean> promptList = LitePal.where("account = ?", EasySP.init(context).getString("account")).find(PromptToneBean.class);
        Collections.reverse(promptList);//反转集合
        if (promptList != null && promptList.size() > 0) {
            addRecording.setName(context.getResources().getString(R.string.alarm_record_customize));
        }
        recordingStatuArrayList.add(addRecording);
        for (PromptToneBean recordingBean : promptList) {
            RecordingStatu itemRecord = new RecordingStatu();
            if (!TextUtils.isEmpty(promptFileName)) {
                String fileName = recordingBean.getFileName();
                if (!TextUtils.isEmpty(promptFileName) && promptFileName.equals(fileName)) {
                    // Selection for saved tones is set on the bean itself, not on the row.
                    recordingBean.setSelect(true);
                    promptFileName = null;
                }
            }
            itemRecord.setPromptToneBean(recordingBean);
            recordingStatuArrayList.add(itemRecord);
        }
        // A policy name that is still unresolved matched neither a preset nor a saved tone, so the
        // listener is told that no prompt tone matches.
        if (!TextUtils.isEmpty(promptFileName) && notPromptToneCallBack != null)
            notPromptToneCallBack.onNotPromptToneCallBack();
        RecordingStatu addRecord = createRecordingStatu(false, context.getResources().getString(R.string.device_add_btn), "");
        addRecord.setLast(true);
        recordingStatuArrayList.add(addRecord);
    }

    /**
     * Only the selection flag and name are applied; callers set the sound id themselves.
     */
    private RecordingStatu createRecordingStatu(boolean isSelect, String context1, String soundId) {
        RecordingStatu defPrompt = new RecordingStatu();
        defPrompt.setSelected(isSelect);
        defPrompt.setName(context1);
        return defPrompt;
    }

    public void replacePromptSound(NetworkBasicCallback callback, String deviceId, String promptFileName, String promptFileAlias, List<String> promptFileNames) {
        // 如果 promptToneTask 为空，则创建新的 PromptToneTask 实例。
        if (promptToneTask == null) promptToneTask = new PromptToneTask();
        // When the device has no policy sound, nothing is deleted and the upload starts at once.
        String soundName = AlarmSoundManager.getInstance(context, deviceId).getPolicySoundName(deviceId);
        String soundName1 = null;
        if (!TextUtils.isEmpty(soundName)) {
            soundName1 = soundName;
        }else{
            submitPromptTask(callback, deviceId, promptFileName, promptFileAlias);
            return;
        }
        String finalSoundName = soundName1;
        IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
        // The upload is submitted whether deletion succeeds or fails.
        device.deleteSound(finalSoundName, new IResultCallback() {
            @Override
            public void onSuccess() {
                ZJLog.i("PromptTone", "deleteSoundName = " + finalSoundName);
                if (promptFileNames != null) {
                    for (String promptFileName : promptFileNames) {
                        if (!TextUtils.isEmpty(promptFileName) && !promptFileName.equals(finalSoundName)) {
                            // These extra deletions are fire-and-forget: their results are ignored
                            // and the upload is not delayed for them. For example, with policy b1
                            // and names [b1, x], b1 is deleted first, then x, then the upload is
                            // submitted.
                            device.deleteSound(promptFileName, new IResultCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(int i) {
                                }
                            });
                        }
                    }
                }
                submitPromptTask(callback, deviceId, promptFileName, promptFileAlias);
            }

            @Override
            public void onError(int i) {
                ZJLog.e("PromptTone", "删除设备提示音失败" + i + "   soundName1 = " + finalSoundName);
                submitPromptTask(callback, deviceId, promptFileName, promptFileAlias);
            }
        });
    }

    /**
     * Requires promptToneTask to be non-null; replacePromptSound creates it before any call
     * reaches here.
     */
    private void submitPromptTask(NetworkBasicCallback callback, String deviceId, String promptFileName, String promptFileAlias) {
        promptToneTask.prepare(this, callback, deviceId, promptFileName, promptFileAlias);
        executor.execute(promptToneTask);
    }

    /**
     * Returns a random version-4 UUID in its standard 36-character hyphenated form.
     */
    public String generateUuid() {
        // 创建一个新的UUID
        UUID uuid = UUID.randomUUID();
        // 将其转换为字符串形式
        String str = uuid.toString();
        new StringBuilder().append("----->UUID").append(uuid);
        return str;
    }

    /**
     * Inner class, so it reads context, volume and deviceId from the enclosing view model at run
     * time.
     */
    class PcmToWavTask implements Runnable {
        private String pcmToWavDir;
        private String pcmDir;
        private String pcmFileName;
        private boolean autoPlay;

        public PcmToWavTask(String pcmDir, String pcmToWavDir, String pcmName, boolean autoPlay) {
            this.pcmDir = pcmDir;
            this.pcmToWavDir = pcmToWavDir;
            this.pcmFileName = pcmName;
            this.autoPlay = autoPlay;
        }

        @Override
        public void run() {
            // Creates the WAV directory if it is missing so the converter can write into it.
            File file = new File(pcmToWavDir);
            if (!file.exists()) { //录音文件夹不存在，创建录音存放目录
                file.mkdirs();
            }
            // For example, pcmFileName "greeting" converts audioDir/greeting.pcm into
            // playAudioDir/greeting.wav.
            String pcmToWavPath = pcmToWavDir.concat("/" + pcmFileName.concat(".wav"));
            RecordingG711Util.getInstance().setup(context, volume, deviceId).convertPcmToWav(pcmDir.concat("/" + pcmFileName.concat(".pcm")), pcmToWavPath);//同时保存一份wav的文件
            // The player is prepared on the pool thread, and starting it is handed to
            // playbackHandler through message 1001.
            preparePlayer(pcmToWavPath);
            Message message = new Message();
            message.what = 1001;
            message.obj = autoPlay;
            playbackHandler.sendMessage(message);
        }
    }
}
