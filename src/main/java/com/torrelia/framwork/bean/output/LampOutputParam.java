package com.torrelia.framwork.bean.output;

/**
 * JSON param of an INNER_LAMP output, e.g. {"CtrlType":"1","Duration":"30"}. Values are kept as
 * strings and the field names are the JSON keys.
 */
public class LampOutputParam {
    private String CtrlType = "1"; // 1 on, 0 off
    private String Duration = "30"; // seconds the lamp stays on

    public String getCtrlType() {
        return CtrlType;
    }

    public void setCtrlType(String ctrlType) {
        CtrlType = ctrlType;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }
}
