/*
 * Observable state for a video tile, read by data binding through the @Bindable getters. Each
 * setter stores its value and calls notifyPropertyChanged with a fixed id, so bound views re-read
 * it. Some getters share one field: getVisible and isShown both read visible, and isPlaying and
 * isPlayingState both read playing.
 */
package com.torrelia.grouping.status;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * The numbers passed to notifyPropertyChanged are the generated binding property ids.
 */
public class VideoStatus extends BaseObservable{
    private boolean visible;
    private String text;
    private boolean checked;
    private boolean checkedFlag;
    /**
     * clickable starts true. Every other flag starts false and all three strings start null.
     */
    private boolean clickable = true;
    private boolean focused;
    private boolean enabled;
    private boolean expanded;
    private boolean locked;
    private boolean online;
    private boolean loading;

    private String title;
    private boolean playing;
    private String subtitle;

    public void setChecked(boolean bl) {
        // Writes checkedFlag, which isChecked returns. The field named checked belongs to
        // setSelected and isSelected instead.
        this.checkedFlag = bl;
        notifyPropertyChanged(29);
    }

    public void setClickable(boolean bl) {
        this.clickable = bl;
        notifyPropertyChanged(32);
    }

    public void setSelected(boolean bl) {
        // Writes checked, which is read back by isSelected, not by isChecked.
        this.checked = bl;
        notifyPropertyChanged(37);
    }

    public void setFocused(boolean bl) {
        this.focused = bl;
        notifyPropertyChanged(39);
    }

    public void setVisible(boolean bl) {
        this.visible = bl;
        // Both getVisible and isShown return this field.
        notifyPropertyChanged(43);
    }

    public void setEnabled(boolean bl) {
        this.enabled = bl;
        notifyPropertyChanged(47);
    }

    public void setExpanded(boolean bl) {
        this.expanded = bl;
        notifyPropertyChanged(49);
    }

    public void setLocked(boolean bl) {
        this.locked = bl;
        notifyPropertyChanged(50);
    }

    public void setText(String str) {
        this.text = str;
        notifyPropertyChanged(51);
    }

    public void setOnline(boolean isOnline) {
        this.online = isOnline;
        notifyPropertyChanged(4);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(10);
    }

    public void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
        // Both isPlaying and isPlayingState return this field.
        notifyPropertyChanged(11);
    }

    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
        notifyPropertyChanged(17);
    }

    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
        notifyPropertyChanged(28);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    @Bindable
    public boolean isPlaying() {
        return playing;
    }

    @Bindable
    public String getSubtitle() {
        return subtitle;
    }

    @Bindable
    public boolean getVisible() {
        return visible;
    }

    @Bindable
    public String getText() {
        return text;
    }

    @Bindable
    public boolean isOnline() {
        return online;
    }

    @Bindable
    public boolean isPlayingState() {
        return playing;
    }

    @Bindable
    public boolean isLoading() {
        return loading;
    }

    @Bindable
    public boolean isChecked() {
        return checkedFlag;
    }

    @Bindable
    public boolean isClickable() {
        return clickable;
    }

    @Bindable
    public boolean isSelected() {
        return checked;
    }

    @Bindable
    public boolean isFocused() {
        return focused;
    }

    @Bindable
    public boolean isShown() {
        return visible;
    }

    @Bindable
    public boolean isEnabled() {
        return enabled;
    }

    @Bindable
    public boolean isExpanded() {
        return expanded;
    }

    @Bindable
    public boolean isLocked() {
        return locked;
    }
}
