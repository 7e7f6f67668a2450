package com.torrelia.framwork.callback;

/**
 * A button of an alert dialog was pressed; {@code which} is {@link #BUTTON_LEFT} or
 * {@link #BUTTON_RIGHT}.
 */
public interface AlertDialogCallback {

    int BUTTON_LEFT = 0;
    int BUTTON_RIGHT = 1;

    void dialogCallback(int which);
}
