package com.torrelia.framwork.bean.prop;

/**
 * JSON prop of the RECORD inner IoT; StreamID is the recorded stream (0 = HD, other = VGA).
 */
public class RecordProp {
    private String StreamID = "0";

    /** The recorded stream id; 0 when the stored text is not a number. */
    public int getStreamID() {
        try {
            return Integer.parseInt(StreamID);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setStreamID(int streamID) {
        StreamID = String.valueOf(streamID);
    }
}
