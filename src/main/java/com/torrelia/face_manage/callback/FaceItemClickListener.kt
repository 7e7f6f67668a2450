package com.torrelia.face_manage.callback

/**
 * Tap on an item of a face list (labels or samples), with its position in the adapter's list.
 */
interface FaceItemClickListener<T> {
    fun onItemClick(model: T, position: Int)
}
