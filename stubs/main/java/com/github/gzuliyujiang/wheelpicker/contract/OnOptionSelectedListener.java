/** Stand-in for AndroidPicker's OnOptionSelectedListener (not served here); used as a lambda. */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionSelectedListener {
    /** item is the data element at position. */
    void onOptionSelected(int position, Object item);
}
