package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a local MP4 recording; gives the result code and the file path.
 */
public interface IRecordMP4Listener {
    void onRecordResult(int result, String filePath);
}
