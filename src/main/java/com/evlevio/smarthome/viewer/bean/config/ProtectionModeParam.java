package com.evlevio.smarthome.viewer.bean.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Protection (scene) mode settings of a camera with an IoT hub: whether protection is on, and
 * for the HOME and AWAY modes the hub sensors that are armed in that mode.
 */
public class ProtectionModeParam {

    /**
     * 1 when a protection mode is active; anything else counts as off.
     */
    private int openFlag; // 情景模式开关 1:开
    private ModeBean home = new ModeBean(); // 在家模式
    private ModeBean away = new ModeBean(); // 离家模式

    public ProtectionModeParam() {
    }

    /**
     * Never null for a bean built here; one read from JSON without a "home" key has none.
     */
    public ModeBean getHome() {
        return home;
    }

    public ModeBean getAway() {
        return away;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProtectionModeParam{");
        sb.append("openFlag=").append(openFlag);
        sb.append(", home=").append(home);
        sb.append(", away=").append(away);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Settings of one protection mode: the hub sensors armed in it.
     */
    public static class ModeBean {
        private List<HubBean> hubList = new ArrayList<>(); // 该模式下布防的Hub IoT

        public ModeBean() {
        }

        public List<HubBean> getHubList() {
            return hubList;
        }

        @Override
        public String toString() {
            return "ModeBean{hubList=" + hubList + '}';
        }
    }

    /**
     * One hub sensor, identified by its IoT type and id as in HubIoTBean.
     */
    public static class HubBean {
        private int type; // IoT类型(AIIoTTypeEnum的int值)
        private long id; // IoT ID

        public HubBean() {
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "HubBean{type=" + type + ", id=" + id + '}';
        }
    }
}
