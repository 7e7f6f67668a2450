package com.torrelia.framwork.view;

/** Other name of {@link SimpleTextWatcher} (a TextWatcher with empty methods). */
public abstract class TextWatcherAdapter extends SimpleTextWatcher {
}
