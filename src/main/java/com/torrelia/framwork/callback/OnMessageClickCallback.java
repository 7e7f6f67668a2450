package com.torrelia.framwork.callback;

/**
 * A tap on a row of a message or date list: the row position and its item.
 * Adapters call onMessageClick or onClick; implementers override onMessageClick or onItemClick.
 * Defaults forward onClick -> onMessageClick -> onItemClick, so override one of them.
 */
public interface OnMessageClickCallback<T> {

    default void onClick(int position, T data) {
        onMessageClick(position, data);
    }

    default void onMessageClick(int position, T data) {
        onItemClick(position, data);
    }

    default void onItemClick(int position, T data) {
    }
}
