package com.torrelia.prompttone.callback;

/**
 * Told by PromptToneViewModel when the device's alarm sound is neither a preset nor one of the
 * account's saved recordings (so no row of the list can be shown selected).
 */
public interface NotPromptToneCallBack {
    void onNotPromptToneCallBack();
}
