package com.torrelia.framwork.bean.output;

/**
 * JSON param of a RECORD output, e.g. {"CtrlType":"1","StreamID":"0","Duration":"30"} - the same
 * keys as the SDK's com.evlevio.smarthome.viewer.bean.output.RecordOutputParam, which has no
 * getter for the duration and only an int setter, so the settings screen uses this one.
 */
public class RecordOutputParam {
    private String CtrlType = "1";  // 1 = start recording
    private String StreamID = "0";  // stream to record
    private String Duration = "30"; // record length in seconds

    public String getCtrlType() {
        return CtrlType;
    }

    public void setCtrlType(String ctrlType) {
        CtrlType = ctrlType;
    }

    public String getStreamID() {
        return StreamID;
    }

    public void setStreamID(String streamID) {
        StreamID = streamID;
    }

    /** The record length in seconds; 30 when the stored text is not a number. */
    public int getDuration() {
        try {
            return Integer.parseInt(Duration);
        } catch (Exception e) {
            return 30;
        }
    }

    public void setDuration(String duration) {
        Duration = duration;
    }
}
