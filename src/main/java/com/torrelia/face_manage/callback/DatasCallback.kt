package com.torrelia.face_manage.callback

import app.model.ListHolder

/**
 * Hand-back of an edited list from an edit screen to the screen that opened it. The openers pass
 * an `object : ListHolder<T>()` overriding setList, so this is the same type under the name the
 * edit screens use; [onDatas] delivers the list to setList.
 */
typealias DatasCallback<T> = ListHolder<T>

/** Delivers the edited list (null or empty = nothing left) to the opener. */
fun <T> ListHolder<T>.onDatas(list: ArrayList<T>?) = setList(list)
