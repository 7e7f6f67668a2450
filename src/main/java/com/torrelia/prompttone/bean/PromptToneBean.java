package com.torrelia.prompttone.bean;

import org.litepal.crud.LitePalSupport;

import java.util.Objects;

/**
 * A custom alarm prompt tone the user recorded, stored locally (LitePal) per account.
 * fileName is the name the user gave it, which is also the sound name pushed to the device and
 * written into the buzzer output (BuzzerOutputParam.soundName); soundId is the recording's file
 * name under the audio directory. Two beans are equal when their fileName is (names are unique
 * per account, checked by the rename dialog).
 */
public class PromptToneBean extends LitePalSupport {
    private String fileName;
    private String soundId;
    private String account;
    private String duration;
    private long createTime;

    /**
     * Marks the row of the device's current sound in the list (set while the list is built; the
     * stored value is not relied on).
     */
    private boolean select;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PromptToneBean)) {
            return false;
        }
        return Objects.equals(fileName, ((PromptToneBean) o).fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fileName);
    }
}
