package com.torrelia.framwork.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView holder bound to one item of type T. Adapters call [bind] or [bindData];
 * [bind] forwards to [bindData], so a holder overrides whichever it likes.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(t: T) {
        bindData(t)
    }

    open fun bindData(t: T) {}
}
