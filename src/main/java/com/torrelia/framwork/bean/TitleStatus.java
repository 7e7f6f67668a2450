package com.torrelia.framwork.bean;

/**
 * How a fragment wants the shared title bar drawn: title text, back button, right-hand
 * text/step button and its color (0 = keep the layout color).
 */
public class TitleStatus {
    private String title;
    private boolean titleVisible = true;
    private boolean backVisible = true;
    private boolean nextStepVisible;
    private String rightText;
    private int rightTextColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public boolean isBackVisible() {
        return backVisible;
    }

    public void setBackVisible(boolean backVisible) {
        this.backVisible = backVisible;
    }

    public boolean isNextStepVisible() {
        return nextStepVisible;
    }

    /** Kotlin callers also read this as the property nextStepVisible. */
    public boolean getNextStepVisible() {
        return nextStepVisible;
    }

    public void setNextStepVisible(boolean nextStepVisible) {
        this.nextStepVisible = nextStepVisible;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }
}
