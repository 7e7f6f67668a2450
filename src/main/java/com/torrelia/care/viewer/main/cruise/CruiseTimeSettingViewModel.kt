/*
 * Holds the editable state of one cruise time setting as LiveData and turns the selected weekday
 * numbers into display text.
 */
package com.torrelia.care.viewer.main.cruise

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.torrelia.care.viewer.R
import com.torrelia.framwork.base.BaseViewModel
import com.torrelia.framwork.utiles.TimeUtil

class CruiseTimeSettingViewModel : BaseViewModel() {
    val typeData = MutableLiveData<Int>()       //0 单次  1周期
    val titleData = MutableLiveData<String>()     //标题
    val intervalData = MutableLiveData<Int>()      //次数
    val durationData = MutableLiveData<Int>()   //时长
    val daysData = MutableLiveData<ArrayList<Int>>()     //重复周
    var isEnabled = true
    var selectedPosition = 0

    init {
        // A new setting starts as type 1 with all seven days (1..7) selected.
        typeData.value = 1
        daysData.value = arrayListOf<Int>().also {
            it.addAll(1..7)
        }
    }

    /**
     * 获取选择的多个时间
     */
    fun describeDays(context: Context): String {
        var time = ""
        val days = daysData.value
        val stringBuffer = StringBuffer()
        // With seven entries a single every-day string replaces the names; otherwise each number
        // becomes its weekday name in list order. Each piece gets a trailing 、, so [1, 3] builds
        // name1、name3、 and the cut below leaves name1、name3, while a null or empty list yields an
        // empty string.
        days?.let {
            if (days.size == 7) {
                stringBuffer.append(context.getString(R.string.motion_setting_dayly_schedule_everyday_text) + "、")
            } else {
                for (index in days) {
                    stringBuffer.append(TimeUtil.getWeekDayName(context, index) + "、")
                }
            }
        }
        // No separator means no day was appended
        val lastIndex = stringBuffer.lastIndexOf("、")
        time = if (lastIndex < 0) "" else stringBuffer.substring(0, lastIndex)
        return time
    }
}
