package com.torrelia.framwork.bean.output;

/**
 * JSON param of a BUZZER output, e.g. {"AlarmType":"..","CtrlType":"1","LoopCnt":"3",
 * "SoundName":"b1"}. Values are kept as strings and the field names are the JSON keys (same
 * convention as the SDK's RecordOutputParam).
 */
public class BuzzerOutputParam {
    private String AlarmType = "";  // IoT type that triggers the buzzer
    private String CtrlType = "1";  // 1 on, 0 off
    private String LoopCnt = "1";   // how many times the sound is played
    private String SoundName = "";  // sound file name; "" = default sound

    public String getAlarmType() {
        return AlarmType;
    }

    public void setAlarmType(String alarmType) {
        AlarmType = alarmType;
    }

    public String getCtrlType() {
        return CtrlType;
    }

    public void setCtrlType(String ctrlType) {
        CtrlType = ctrlType;
    }

    /** How many times the sound plays; 1 when the stored text is not a number. */
    public int getLoopCnt() {
        try {
            return Integer.parseInt(LoopCnt);
        } catch (Exception e) {
            return 1;
        }
    }

    public void setLoopCnt(String loopCnt) {
        LoopCnt = loopCnt;
    }

    public String getSoundName() {
        return SoundName;
    }

    public void setSoundName(String soundName) {
        SoundName = soundName;
    }
}
