package com.torrelia.prompttone.bean;

/**
 * One row of the prompt-tone picker built by PromptToneViewModel.getPromptToneList: a section
 * header (header = true, name = section title), a preset (preset = true, soundId "a1"/"b1"/"c1"),
 * a saved recording (promptToneBean set) or the "add" row. last marks the final row of a section.
 * For a saved recording, name, soundId, fileName and selected come from its PromptToneBean unless
 * set on the row.
 */
public class RecordingStatu {
    private String name;
    private String soundId;
    private String fileName;
    private boolean selected;
    private boolean header;
    private boolean last;
    private boolean preset;
    private PromptToneBean promptToneBean;

    public String getName() {
        if (name == null && promptToneBean != null) {
            return promptToneBean.getFileName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSoundId() {
        if (soundId == null && promptToneBean != null) {
            return promptToneBean.getSoundId();
        }
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    /** The recording's user-given name (what the rename dialog edits). */
    public String getFileName() {
        if (fileName == null && promptToneBean != null) {
            return promptToneBean.getFileName();
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelected() {
        return selected || (promptToneBean != null && promptToneBean.isSelect());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (promptToneBean != null) {
            promptToneBean.setSelect(selected);
        }
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public PromptToneBean getPromptToneBean() {
        return promptToneBean;
    }

    public void setPromptToneBean(PromptToneBean promptToneBean) {
        this.promptToneBean = promptToneBean;
    }

    /** A saved (custom) recording row. */
    public boolean isRecording() {
        return promptToneBean != null;
    }
}
