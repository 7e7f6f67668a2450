/*
 * Base listener for list items whose hooks all do nothing, so subclasses override only the events
 * they handle.
 */
package com.torrelia.framwork.callback;

public abstract class ItemClickListener<T> {

    public void onItemClick(T item) {
    }

    public void onItemAction(T item, DialogCallback callback) {
    }

    public void onItemToggle(Boolean checkStatus, T item) {
    }
}
