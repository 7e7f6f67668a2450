package com.torrelia.framwork.callback;

/**
 * RecordingG711Util.convertPcmToG711 finished; {@code path} is the absolute path of the G.711 file.
 */
public interface PcmToG711CallBack {

    void onConvertComplete(String path);
}
