/*
 * Limits how many characters an EditText accepts by replacing all of its input filters with a
 * single LengthFilter; a null view is ignored.
 */
package com.torrelia.framwork.utiles

import android.text.InputFilter
import android.widget.EditText

object EditTextUtil {

    fun setMaxLength(editText: EditText?, length: Int) {
        editText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }
}
