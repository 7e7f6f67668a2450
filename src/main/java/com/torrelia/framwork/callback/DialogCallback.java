package com.torrelia.framwork.callback;

/**
 * One-button completion callback (not DialogCallBack). AlertDialogUtil calls it when its dialog
 * is confirmed, RecordingG711Util when a recording is written. Implementers (and Java lambdas)
 * provide {@link #onConfirm()}; RecordingG711Util calls {@link #onFinish()}, which forwards to it.
 */
@FunctionalInterface
public interface DialogCallback {

    void onConfirm();

    default void onFinish() {
        onConfirm();
    }
}
