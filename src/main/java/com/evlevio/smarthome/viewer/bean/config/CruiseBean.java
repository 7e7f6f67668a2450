/*
 * Holds one cruise route as it is read from or sent to a device: timing and speed settings, on/off
 * and return-home flags, the ordered preset stops and the actions for them. Every field has a
 * plain getter and setter with no conversion, so the int flags keep the device's raw codes.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A PTZ cruise of a device: the preset points it visits and the action run at each
 * (PresetInfo.getCruiseList, IZJViewerDevice.addPtzCruise).
 */
public class CruiseBean {

    private int cruiseId; // 巡航ID
    private String name; // 巡航名称
    private int cruiseType; // 巡航类型
    private int autohome; // 巡航结束后是否回到原点 1:是
    private int openFlag; // 开关 1:开
    private int speed; // 云台速度
    private int delayTime; // 每个预置点停留时间
    /**
     * The getter hands out this same list object, so adding points through it changes the bean
     * directly.
     */
    private List<CruisePointBean> cruisePointList = new ArrayList<>(); // 巡航点
    private List<OutputBean> cruiseActionList = new ArrayList<>(); // 每个巡航点执行的动作

    public CruiseBean() {
    }

    public int getCruiseId() {
        return cruiseId;
    }

    public String getName() {
        return name;
    }

    public int getCruiseType() {
        return cruiseType;
    }

    public int getAutohome() {
        return autohome;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public int getSpeed() {
        return speed;
    }

    public int getDelayTime() {
        return delayTime;
    }

    /**
     * Starts empty rather than null; callers test isEmpty() directly.
     */
    public List<CruisePointBean> getCruisePointList() {
        return cruisePointList;
    }

    public List<OutputBean> getCruiseActionList() {
        return cruiseActionList;
    }

    public void setCruiseId(int cruiseId) {
        this.cruiseId = cruiseId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCruiseType(int cruiseType) {
        this.cruiseType = cruiseType;
    }

    public void setAutohome(int autohome) {
        this.autohome = autohome;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Stores the caller's list as given, with no copy. A null argument replaces the empty default,
     * and later edits to the caller's list show up here.
     */
    public void setCruisePointList(List<CruisePointBean> cruisePointList) {
        this.cruisePointList = cruisePointList;
    }

    /**
     * Same as setCruisePointList: the reference is kept, not copied.
     */
    public void setCruiseActionList(List<OutputBean> cruiseActionList) {
        this.cruiseActionList = cruiseActionList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CruiseBean{");
        sb.append("cruiseId=").append(cruiseId);
        sb.append(", name='").append(name).append('\'');
        sb.append(", cruiseType=").append(cruiseType);
        sb.append(", autohome=").append(autohome);
        sb.append(", openFlag=").append(openFlag);
        sb.append(", speed=").append(speed);
        sb.append(", delayTime=").append(delayTime);
        // Lists print through their own toString, so two points appear as
        // [CruisePointBean{presetId=1}, CruisePointBean{presetId=2}].
        sb.append(", cruisePointList=").append(cruisePointList);
        sb.append(", cruiseActionList=").append(cruiseActionList);
        sb.append('}');
        return sb.toString();
    }
}
