package com.torrelia.framwork.callback

/**
 * A tap on an item that hands back the item (list rows, bottom-dialog entries, menu types), or a
 * plain value (CloudVideoFragment reports its loading state as a Boolean).
 *
 * An interface (MessageFragment lists it beside Fragment as a supertype), so Kotlin writes
 * `object : OnClickCallback<X> { ... }` without `()`. T is contravariant: a callback that accepts
 * `Any?` may be passed where an `OnClickCallback<Boolean>` is wanted.
 */
interface OnClickCallback<in T> {
    fun onClick(t: T)
}
