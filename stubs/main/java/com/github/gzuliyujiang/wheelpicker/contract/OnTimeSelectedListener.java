/** Stand-in for AndroidPicker's OnTimeSelectedListener (not served here); used as a lambda. */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimeSelectedListener {
    void onTimeSelected(int hour, int minute, int second);
}
