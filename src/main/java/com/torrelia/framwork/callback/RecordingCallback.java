package com.torrelia.framwork.callback;

/**
 * Progress of recording and playing a prompt tone (RecordingG711Util, PromptToneViewModel).
 * All methods have empty defaults so a screen overrides only what it shows.
 */
public interface RecordingCallback {

    /** Recorded length so far, in seconds. */
    default void setRecordingProgress(long seconds) {
    }

    /** Playback position and total duration, in milliseconds. */
    default void setPlayProgress(int position, int duration) {
    }

    default void videoPlayCompleted() {
    }

    /** The recording was saved (renamed) under this file name. */
    default void renameConfirm(String fileName) {
    }
}
