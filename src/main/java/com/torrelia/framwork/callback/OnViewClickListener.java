package com.torrelia.framwork.callback;

import android.view.View;

/**
 * A tap on a view inside a list row: the view tapped and the row's item.
 */
public interface OnViewClickListener<T> {

    void onViewClick(View view, T data);
}
