/** Stand-in for AndroidPicker's OnNumberSelectedListener (not served here); used as a lambda. */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnNumberSelectedListener {
    void onNumberSelected(int position, Number item);
}
