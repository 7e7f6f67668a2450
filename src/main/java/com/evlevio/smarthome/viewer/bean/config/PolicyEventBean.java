/*
 * Pairs one alarm-policy event id with the outputs it triggers; both are set through setters, and
 * toString prints them for logs.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.List;

/**
 * One event of an alarm policy (e.g. motion, human, face) and the outputs it runs.
 */
public class PolicyEventBean {

    private int eventId; // 事件ID(MotionEventIDEnum的int值)
    /**
     * Null until setOutputList runs; the setter stores the caller's list without copying, so later
     * changes to that list show through getOutputList.
     */
    private List<OutputBean> outputList; // 事件输出

    public PolicyEventBean() {
    }

    public List<OutputBean> getOutputList() {
        return outputList;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setOutputList(List<OutputBean> outputList) {
        this.outputList = outputList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PolicyEventBean{");
        sb.append("eventId=").append(eventId);
        sb.append(", outputList=").append(outputList);
        sb.append('}');
        return sb.toString();
    }
}
