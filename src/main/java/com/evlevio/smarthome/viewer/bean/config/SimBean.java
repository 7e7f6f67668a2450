/*
 * Holds one SIM slot's id and IMSI. The class has only getters, so both stay 0 and null unless
 * filled by something other than its own methods.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * One SIM card slot of a 4G device (DeviceBean.getSimList).
 */
public class SimBean {

    private int simSlotId; // 卡槽ID
    private String iMsi; // IMSI

    public SimBean() {
    }

    public int getSimSlotId() {
        return simSlotId;
    }

    public String getiMsi() {
        return iMsi;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SimBean{");
        sb.append("simSlotId=").append(simSlotId);
        // A null IMSI prints as the text null between the quotes.
        sb.append(", iMsi='").append(iMsi).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
