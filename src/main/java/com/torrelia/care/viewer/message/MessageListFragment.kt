package com.torrelia.care.viewer.message

/** The message list's log tag, shared by the message list views. */
object MessageListFragment {
    const val TAG = "MessageListFragment"
}
