/*
 * Two-outcome callback: onCancel when the action is abandoned, success when it completes.
 */
package com.torrelia.framwork.callback;

public interface NickNameCallBack {
    void onCancel();
    void success();
}
