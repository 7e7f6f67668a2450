/*
 * Drives the alarm-sound screen by building row views by hand, with no adapter, from the
 * RecordingStatu list that PromptToneViewModel returns. loadTones refetches that list and finds
 * the selected row, showTones rebuilds every row from it, and each change (pick, record, rename)
 * ends in one of the two. The state shared between the row listeners, the view model's
 * renameConfirm callback and the Save button is picked, renaming and recordingId. In cycle mode
 * the fragment takes over and viewModel stays null, and rightClick and onDestroy both check for
 * that.
 */
package com.torrelia.prompttone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.torrelia.framwork.base.BasicActivity;
import com.torrelia.framwork.bean.TitleStatus;
import com.torrelia.framwork.callback.NetworkBasicCallback;
import com.torrelia.framwork.callback.RecordingCallback;
import com.torrelia.framwork.manager.AlarmSoundManager;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.prompttone.bean.PromptToneBean;
import com.torrelia.prompttone.bean.RecordingStatu;
import com.torrelia.prompttone.callback.PromptToneSettingCallBack;
import com.torrelia.prompttone.fragment.SelectCycleNumFragment;
import com.torrelia.prompttone.viewmodel.PromptToneViewModel;

import java.util.List;

/**
 * Alarm sound of one camera (extra "deviceID"), opened by name from the camera's alert settings.
 * With the extra "selectCycle" it hosts SelectCycleNumFragment (how often the sound repeats);
 * otherwise it lists the tones of PromptToneViewModel: tap one to pick it (a custom recording is
 * also played), hold a custom one to rename it, "Add" records a new one (tap again to stop, then
 * name it). Save uploads the picked tone to the camera and keeps its name for the alarm policy.
 */
public class PromptToneActivity extends BasicActivity implements PromptToneSettingCallBack, RecordingCallback {
    private String deviceId;
    private SelectCycleNumFragment cycleFragment;
    private PromptToneViewModel viewModel;
    private List<RecordingStatu> tones;
    /**
     * The row that shows the selection mark and that Save uploads. It is null when no non-header
     * row is selected, and Save then does nothing.
     */
    private RecordingStatu picked;
    /** The saved recording being renamed, or null while naming a new recording. */
    private PromptToneBean renaming;
    /** The sound id of the recording in progress, or null. */
    private String recordingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.prompt_tone_activity);
        deviceId = getIntent().getStringExtra("deviceID");
        // Only the presence of this extra matters, not its value. Returning here leaves viewModel
        // null.
        if (getIntent().getStringExtra("selectCycle") != null) {
            showCycleCount();
            return;
        }
        setTitleContent(R.string.alarm_sound_title);
        setRightText(R.string.save_btn);
        viewModel = new PromptToneViewModel(this, deviceId);
        viewModel.setPromptToneSettingCallBack(this);
        loadTones();
    }

    private void showCycleCount() {
        findViewById(R.id.tone_list).setVisibility(View.GONE);
        cycleFragment = new SelectCycleNumFragment();
        Bundle args = new Bundle();
        args.putString("deviceID", deviceId);
        cycleFragment.setArguments(args);
        // commitNow attaches the fragment at once, so its title status and right-hand text can be
        // asked for on the next lines.
        getSupportFragmentManager().beginTransaction().add(R.id.prompt_tone_content, cycleFragment).commitNow();
        TitleStatus status = cycleFragment.getTitleStatus();
        setTitleContent(status.getTitle());
        setRightText(R.string.save_btn);
        cycleFragment.getRightTv(findViewById(R.id.right_text));
    }

    /** Reads the list again; the tone the camera uses is the one picked. */
    private void loadTones() {
        tones = viewModel.getPromptToneList(deviceId);
        picked = null;
        // If several rows report selected, the last one wins.
        for (RecordingStatu tone : tones) {
            if (!tone.isHeader() && tone.isSelected()) {
                picked = tone;
            }
        }
        showTones();
    }

    private void showTones() {
        LinearLayout list = findViewById(R.id.tone_list);
        // Every call throws away all rows and inflates them again, so each listener closes over
        // the current list entry.
        list.removeAllViews();
        for (RecordingStatu tone : tones) {
            View row = LayoutInflater.from(this).inflate(R.layout.prompt_tone_item, list, false);
            TextView name = row.findViewById(R.id.tone_name);
            // A saved recording shows the name stored in its bean. Every other row shows its own
            // name.
            name.setText(tone.getPromptToneBean() != null ? tone.getPromptToneBean().getFileName() : tone.getName());
            // Compared by reference, so picked must be an entry of the current tones list. Both
            // loadTones and pick set it from that list.
            row.findViewById(R.id.tone_select).setVisibility(tone == picked ? View.VISIBLE : View.INVISIBLE);
            if (tone.isHeader()) {
                name.setTextColor(getResources().getColor(R.color.color_999999, null));
                // A header with an empty title takes no space.
                row.setVisibility(TextUtils.isEmpty(tone.getName()) ? View.GONE : View.VISIBLE);
            } else if (tone.isPreset() || tone.getPromptToneBean() != null) {
                row.setOnClickListener(v -> pick(tone));
                if (tone.getPromptToneBean() != null) {
                    row.setOnLongClickListener(v -> {
                        renaming = tone.getPromptToneBean();
                        viewModel.showRenameDialog(this, tone);
                        return true;
                    });
                }
            } else {
                // While a recording runs, the add row's label becomes the stop prompt.
                if (recordingId != null) {
                    name.setText(R.string.alarm_record_stop);
                }
                row.setOnClickListener(v -> record());
            }
            list.addView(row);
        }
    }

    private void pick(RecordingStatu tone) {
        for (RecordingStatu t : tones) {
            // Clears every other row so that at most one row is selected. For a recording row,
            // setSelected also writes the bean's select flag.
            t.setSelected(t == tone);
        }
        picked = tone;
        if (tone.getPromptToneBean() != null) {
            // Only custom recordings are played when picked. A preset is selected without
            // playback.
            viewModel.convertRecording(tone.getPromptToneBean().getSoundId(), false);
        }
        showTones();
    }

    private void record() {
        // The first tap starts a recording under a fresh id. The second tap stops it and opens the
        // name dialog with no row, and renameConfirm reads that as a new recording because
        // renaming is null.
        if (recordingId == null) {
            recordingId = viewModel.generateUuid();
            viewModel.setRecordingCallback(this);
            // The completion callback does nothing. The new row appears only after it is named.
            viewModel.saveRecording(recordingId, () -> { });
        } else {
            viewModel.stopRecord();
            renaming = null;
            viewModel.showRenameDialog(this, null);
        }
        // Redrawn so the add row's label matches whether recordingId is set.
        showTones();
    }

    @Override
    public void renameConfirm(String fileName) {
        // If renaming is set, a long-pressed saved recording is renamed. Otherwise a pending
        // recordingId means a just-stopped recording is stored. With neither, only the list is
        // reloaded.
        if (renaming != null) {
            renaming.setFileName(fileName);
            renaming.save();
        } else if (recordingId != null) {
            PromptToneBean bean = new PromptToneBean();
            bean.setFileName(fileName);
            bean.setSoundId(recordingId);
            bean.setAccount(EasySP.init(this).getString("account"));
            bean.setDuration(viewModel.getLastDuration());
            bean.setCreateTime(System.currentTimeMillis());
            bean.save();
            // Cleared so that a later confirm in the dialog cannot store this recording a second
            // time.
            recordingId = null;
        }
        renaming = null;
        // Rebuilds the rows from the view model so the renamed or new recording shows.
        loadTones();
    }

    @Override
    public void videoPlayCompleted() {
    }

    @Override
    public void rightClick(View v) {
        // In cycle mode, Save goes to the fragment.
        if (cycleFragment != null) {
            cycleFragment.nextStep();
            return;
        }
        if (picked == null) {
            return;
        }
        PromptToneBean recording = picked.getPromptToneBean();
        // A saved recording uploads its stored sound id under its user-given name. A preset uses
        // its sound id as both the id and the name.
        String soundId = recording != null ? recording.getSoundId() : picked.getSoundId();
        String alias = recording != null ? recording.getFileName() : soundId;
        // The progress dialog stays up until one of the callbacks below dismisses it.
        progressDialogs();
        viewModel.replacePromptSound(new NetworkBasicCallback() {
            @Override
            public void onComplete() {
                dismissDialog();
                // The alarm policy names the built-in default with an empty name.
                AlarmSoundManager.getInstance(PromptToneActivity.this, deviceId)
                        .setSoundName("a1".equals(alias) ? "" : alias);
                // The screen closes only on success. On error it stays open with the pick kept, so
                // Save can be tapped again.
                finish();
            }

            @Override
            public void onError(ErrorEnum errorEnum) {
                dismissDialog();
                showFaildToast(R.string.warnning_request_failed);
            }
        }, deviceId, soundId, alias, null);
    }

    @Override
    protected void onDestroy() {
        // It is null in cycle mode, where no view model is created.
        if (viewModel != null) {
            viewModel.stopPlayback();
            viewModel.cancelAllTasks();
        }
        super.onDestroy();
    }
}
