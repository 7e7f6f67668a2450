package com.torrelia.framwork.bean.output;

/**
 * Minimal on/off JSON param for an IoT control call, e.g. {"CtrlType":"1"} ("1" on, "0" off).
 */
public class CommonOutputParam {
    private String CtrlType;

    public CommonOutputParam(String ctrlType) {
        CtrlType = ctrlType;
    }

    public String getCtrlType() {
        return CtrlType;
    }

    public void setCtrlType(String ctrlType) {
        CtrlType = ctrlType;
    }
}
