package com.torrelia.prompttone.callback;

/**
 * Prompt-tone settings screen side of PromptToneViewModel.
 */
public interface PromptToneSettingCallBack {
    /** The rename dialog was confirmed with a new, not yet used name. */
    void renameConfirm(String fileName);

    /** Playback of a recording finished. */
    void videoPlayCompleted();
}
