package com.torrelia.prompttone.bean;

/**
 * One row of the buzzer repeat-count picker (SelectCycleNumFragment): the count as text ("1" to
 * "5") and whether it is the selected row.
 */
public class CycleNumBean {
    private String cycleNum;
    private boolean selected;

    public String getCycleNum() {
        return cycleNum;
    }

    public void setCycleNum(String cycleNum) {
        this.cycleNum = cycleNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
