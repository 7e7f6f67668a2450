/*
 * Abstract adapter: subclasses inherit no-op bodies for all three TextWatcher callbacks, so an
 * instance can go to addTextChangedListener after overriding one.
 */
package com.torrelia.framwork.view;

import android.text.Editable;
import android.text.TextWatcher;

/** TextWatcher with empty methods; override only what is needed. */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
