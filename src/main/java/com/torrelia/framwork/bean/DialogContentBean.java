/*
 * Carries everything the prompt dialog shows as plain mutable properties: callers fill the ones
 * they need, leave the rest at their defaults, and the layout reads them through the getters. No
 * setter checks or links fields, so showing a part and supplying its text are separate calls, for
 * example setRenameEditVisible(true) together with setFileName and setEditTextHint.
 */
package com.torrelia.framwork.bean;

/**
 * Content of the shared prompt dialog (PropmtDialogLayoutBinding's `content` variable): title,
 * message, rename edit box, two buttons and which parts are visible. A color of 0 means the layout's
 * default color.
 */
public class DialogContentBean {
    private String title;
    /**
     * Starts at 0, so the layout's default title color applies until a color is set.
     */
    private int titleTextColor;
    private String content;
    /**
     * Text placed in the rename edit box; editTextHint is shown there while the box is empty.
     */
    private String fileName;
    private String editTextHint;
    private String leftBtnText;
    /**
     * Like rightBtnTextColor, this starts at 0, so the layout's own button color applies unless a
     * color is set.
     */
    private int leftBtnTextColor;
    private String rightBtnText;
    private int rightBtnTextColor;
    /**
     * All five visibility flags start false, so a new bean shows none of these parts until each
     * wanted flag is set to true.
     */
    private boolean clearVisisble;
    private boolean contentTextVisible;
    private boolean loadingVisible;
    private boolean renameEditVisible;
    private boolean titleImageVisible;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEditTextHint() {
        return editTextHint;
    }

    public void setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    public int getLeftBtnTextColor() {
        return leftBtnTextColor;
    }

    public void setLeftBtnTextColor(int leftBtnTextColor) {
        this.leftBtnTextColor = leftBtnTextColor;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    public int getRightBtnTextColor() {
        return rightBtnTextColor;
    }

    public void setRightBtnTextColor(int rightBtnTextColor) {
        this.rightBtnTextColor = rightBtnTextColor;
    }

    /**
     * Accessors keep the clearVisisble spelling, so binding expressions must use
     * content.clearVisisble.
     */
    public boolean isClearVisisble() {
        return clearVisisble;
    }

    public void setClearVisisble(boolean clearVisisble) {
        this.clearVisisble = clearVisisble;
    }

    public boolean isContentTextVisible() {
        return contentTextVisible;
    }

    public void setContentTextVisible(boolean contentTextVisible) {
        this.contentTextVisible = contentTextVisible;
    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }

    public void setLoadingVisible(boolean loadingVisible) {
        this.loadingVisible = loadingVisible;
    }

    public boolean isRenameEditVisible() {
        return renameEditVisible;
    }

    public void setRenameEditVisible(boolean renameEditVisible) {
        this.renameEditVisible = renameEditVisible;
    }

    public boolean isTitleImageVisible() {
        return titleImageVisible;
    }

    public void setTitleImageVisible(boolean titleImageVisible) {
        this.titleImageVisible = titleImageVisible;
    }
}
