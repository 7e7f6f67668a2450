package com.torrelia.framwork.bean;

/**
 * One row of a settings list or bottom-sheet list. A row is a title row, a cancel row or a
 * selectable item (itemID = its index); info rows carry an end text, an end text color (0 = keep
 * the view's color) and whether a divider line follows (default true).
 */
public class PublicLayoutBean {
    private boolean isTitle;
    private boolean isCancel;
    private String itemName;
    private boolean isSelect;
    private int itemID = -1;
    private String endText;
    private int endTextColor;
    private boolean isLine = true;

    public PublicLayoutBean() {
    }

    public PublicLayoutBean(boolean isTitle, boolean isCancel, String itemName, boolean isSelect) {
        this.isTitle = isTitle;
        this.isCancel = isCancel;
        this.itemName = itemName;
        this.isSelect = isSelect;
    }

    public PublicLayoutBean(boolean isTitle, boolean isCancel, String itemName, boolean isSelect, int itemID) {
        this(isTitle, isCancel, itemName, isSelect);
        this.itemID = itemID;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    public int getEndTextColor() {
        return endTextColor;
    }

    public void setEndTextColor(int endTextColor) {
        this.endTextColor = endTextColor;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean line) {
        isLine = line;
    }
}
