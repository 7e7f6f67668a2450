package com.evlevio.smarthome.viewer.bean.output;

/**
 * JSON param of a RECORD or CLOUD_RECORD output, e.g.
 * {"CtrlType":"1","StreamID":"0","Duration":"30"}. Values are kept as strings and
 * the field names are the JSON keys.
 */
public class RecordOutputParam {

    /**
     * Not read through this class, but kept so that a param parsed from JSON and written back
     * keeps its control type and stream.
     */
    private String CtrlType = "1"; // 控制类型 1:开始录像
    private String StreamID = "0"; // 码流ID
    private String Duration = "30"; // 录像时长(秒)

    public RecordOutputParam() {
    }

    public void setDuration(int duration) {
        this.Duration = String.valueOf(duration);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RecordOutputParam{");
        sb.append("CtrlType='").append(CtrlType).append('\'');
        sb.append(", StreamID='").append(StreamID).append('\'');
        sb.append(", Duration='").append(Duration).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
