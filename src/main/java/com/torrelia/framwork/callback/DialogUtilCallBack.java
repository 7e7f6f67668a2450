package com.torrelia.framwork.callback;

/**
 * Buttons of the two-button dialogs (DialogHelper.showDefaultDialog and the dialogs built on it).
 * DialogHelper and the wrappers call {@link #onConfirm()} for the right (confirm) button and
 * {@link #onCancel()} for the left (cancel) one.
 * <p>
 * Implementers name the pair in five ways (onConfirm/onCancel, onRightClick/onLeftClick,
 * onRightButtonClick/onLeftButtonClick, clickRightCallBack/clickLeftBack,
 * onConfirmClick/onCancelClick). Every method therefore has a default that forwards to the
 * next spelling of the same button, so whichever one an implementer overrides is reached from
 * any of the others. The chains do not loop and end in a no-op; override one name per button.
 * Right: onConfirm -> onRightClick -> onRightButtonClick -> clickRightCallBack -> onConfirmClick.
 * Left:  onCancel -> onLeftClick -> onLeftButtonClick -> clickLeftBack -> onCancelClick.
 */
public interface DialogUtilCallBack extends UpdateDeviceVersionCallback {

    /** The update dialog's button is its confirm button. */
    @Override
    default void onUpdate() {
        onConfirm();
    }

    default void onConfirm() {
        onRightClick();
    }

    default void onCancel() {
        onLeftClick();
    }

    default void onRightClick() {
        onRightButtonClick();
    }

    default void onLeftClick() {
        onLeftButtonClick();
    }

    default void onRightButtonClick() {
        clickRightCallBack();
    }

    default void onLeftButtonClick() {
        clickLeftBack();
    }

    default void clickRightCallBack() {
        onConfirmClick();
    }

    default void clickLeftBack() {
        onCancelClick();
    }

    default void onConfirmClick() {
    }

    default void onCancelClick() {
    }
}
