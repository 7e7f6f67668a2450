package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.RingtoneSetAbilityEnum;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera abilities and state of a device (NativeDevice.getCamInfo): lenses, streams, IR,
 * inversion, audio, TF card and WDR. The app's device config cache updates the state fields
 * after a successful command.
 */
public class CameraBean {

    private boolean cameraOpenFlag; // 摄像头开关
    private boolean micOpenFlag; // 麦克风开关
    private int curIRWorkMode; // 当前红外工作模式(IRModeEnum的int值)
    private int curInversionType; // 当前画面翻转类型(InversionTypeEnum的int值)
    private boolean supportIRLed; // 是否有红外灯
    private boolean supportOSD; // 是否支持OSD
    private boolean supportTFCard; // 是否支持TF卡
    private boolean hasTFCard; // 是否插入TF卡
    private boolean supportWDR; // 是否支持宽动态
    private boolean wdrOpenFlag; // 宽动态开关
    private int audioDecAbility; // 设备可解码的音频格式
    private int voicePlayAbility; // 对讲能力(VoicePlayAbilityEnum的int值)
    private int ringToneSetAbility; // 铃声设置能力(RingtoneSetAbilityEnum的int值)
    private int humanRegionAbility; // 人形框跟随能力，1为支持
    private int curLensId; // 当前镜头ID
    private int lensMaxCount; // 镜头数量
    private List<LensBean> lensList = new ArrayList<>(); // 镜头列表
    private int streamCount; // 码流数量，1为单码流
    private List<StreamBean> streamerList = new ArrayList<>(); // 码流列表

    public CameraBean() {
    }

    public boolean isCameraOpenFlag() {
        return cameraOpenFlag;
    }

    public boolean isMicOpenFlag() {
        return micOpenFlag;
    }

    /**
     * Falls back to AUTO when the stored int matches no constant.
     */
    public IRModeEnum getCurIRWorkMode() {
        for (IRModeEnum value : IRModeEnum.values()) {
            if (value.intValue() == curIRWorkMode) {
                return value;
            }
        }
        return IRModeEnum.AUTO;
    }

    public int getCurInversionType() {
        return curInversionType;
    }

    public boolean isSupportIRLed() {
        return supportIRLed;
    }

    public boolean isSupportOSD() {
        return supportOSD;
    }

    public boolean isSupportTFCard() {
        return supportTFCard;
    }

    public boolean isHasTFCard() {
        return hasTFCard;
    }

    public boolean isSupportWDR() {
        return supportWDR;
    }

    public boolean isWdrOpenFlag() {
        return wdrOpenFlag;
    }

    public int getAudioDecAbility() {
        return audioDecAbility;
    }

    /**
     * Falls back to NOT_SUPPORT when the stored int matches no constant.
     */
    public VoicePlayAbilityEnum getVoicePlayAbility() {
        for (VoicePlayAbilityEnum value : VoicePlayAbilityEnum.values()) {
            if (value.intValue() == voicePlayAbility) {
                return value;
            }
        }
        return VoicePlayAbilityEnum.NOT_SUPPORT;
    }

    /**
     * Falls back to NOT_SUPPORT when the stored int matches no constant.
     */
    public RingtoneSetAbilityEnum getRingToneSetAbility() {
        for (RingtoneSetAbilityEnum value : RingtoneSetAbilityEnum.values()) {
            if (value.intValue() == ringToneSetAbility) {
                return value;
            }
        }
        return RingtoneSetAbilityEnum.NOT_SUPPORT;
    }

    public int getHumanRegionAbility() {
        return humanRegionAbility;
    }

    public int getCurLensId() {
        return curLensId;
    }

    public int getLensMaxCount() {
        return lensMaxCount;
    }

    public List<LensBean> getLensList() {
        return lensList;
    }

    public int getStreamCount() {
        return streamCount;
    }

    /**
     * Index 0 is the main stream. Starts empty rather than null.
     */
    public List<StreamBean> getStreamerList() {
        return streamerList;
    }

    public void setCameraOpenFlag(boolean cameraOpenFlag) {
        this.cameraOpenFlag = cameraOpenFlag;
    }

    public void setMicOpenFlag(boolean micOpenFlag) {
        this.micOpenFlag = micOpenFlag;
    }

    public void setCurIRWorkMode(int curIRWorkMode) {
        this.curIRWorkMode = curIRWorkMode;
    }

    public void setCurInversionType(int curInversionType) {
        this.curInversionType = curInversionType;
    }

    /**
     * The IR-cut mode is the IR work mode under its older name: both read and write curIRWorkMode,
     * as an IRModeEnum int value.
     */
    public int getIRCutMode() {
        return curIRWorkMode;
    }

    public void setIRCutMode(int irCutMode) {
        this.curIRWorkMode = irCutMode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CameraBean{");
        sb.append("cameraOpenFlag=").append(cameraOpenFlag);
        sb.append(", micOpenFlag=").append(micOpenFlag);
        sb.append(", curIRWorkMode=").append(curIRWorkMode);
        sb.append(", curInversionType=").append(curInversionType);
        sb.append(", supportIRLed=").append(supportIRLed);
        sb.append(", supportOSD=").append(supportOSD);
        sb.append(", supportTFCard=").append(supportTFCard);
        sb.append(", hasTFCard=").append(hasTFCard);
        sb.append(", supportWDR=").append(supportWDR);
        sb.append(", wdrOpenFlag=").append(wdrOpenFlag);
        sb.append(", audioDecAbility=").append(audioDecAbility);
        sb.append(", voicePlayAbility=").append(voicePlayAbility);
        sb.append(", ringToneSetAbility=").append(ringToneSetAbility);
        sb.append(", humanRegionAbility=").append(humanRegionAbility);
        sb.append(", curLensId=").append(curLensId);
        sb.append(", lensMaxCount=").append(lensMaxCount);
        sb.append(", lensList=").append(lensList);
        sb.append(", streamCount=").append(streamCount);
        sb.append(", streamerList=").append(streamerList);
        sb.append('}');
        return sb.toString();
    }
}
