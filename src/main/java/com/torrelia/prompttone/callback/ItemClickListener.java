package com.torrelia.prompttone.callback;

/**
 * Tap on a list row, with the row's item. An interface (unlike framwork.callback.ItemClickListener,
 * an abstract class) so screens that already extend a base class can implement it.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item);
}
