/*
 * Receives a prompt dialog's result: onCancel, or onConfirm with a text message.
 */
package com.torrelia.framwork.callback;

public interface DialogCallBack {
    void onCancel();

    void onConfirm(String msg);
}
