/*
 * Lets the user pick repeat days for a schedule as a seven-bit mask, where Monday is 1 and Sunday
 * is 64. onCreate attaches the list first and then fills the shared weeks list from the incoming
 * mask. TimeWeekAdapter shows that list and edits it in place. Saving or going back folds the
 * checked items into a mask again and returns it under the same extra key.
 */
package com.torrelia.hubiotmodule.camera_device.setting.time_select

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.utiles.DensityUtils
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.camera_device.setting.time_select.adapter.TimeWeekAdapter
import com.torrelia.hubiotmodule.camera_device.model.WeekItem

class TimeWeekSelectActivity : BasicActivity() {
    companion object {
        /**
         * Result code passed to setResult on both exits, save and back.
         */
        var TIME_WEEK_SELECT_RESULT = 500
    }
    /**
     * Passed to mWeekAdapter by reference, so checkbox changes made in the adapter are seen here
     * when the mask is rebuilt.
     */
    private val weeks = arrayListOf<WeekItem>()
    private lateinit var mWeekAdapter: TimeWeekAdapter
    private var recyclerWeek : RecyclerView?=null


    private fun initData() {
        // Used when no extra is passed: all seven bits are set, so every day starts checked.
        val defaultWeek:Int = 0x7F
        var checkWeeks = intent.getIntExtra("week_select_list_key", defaultWeek)
        weeks.add(WeekItem(1,getString(R.string.motion_setting_schedule_mon),1,false))

        weeks.add(WeekItem(2,getString(R.string.motion_setting_schedule_tue),2,false))

        weeks.add(WeekItem(3,getString(R.string.motion_setting_schedule_wed),4,false))

        weeks.add(WeekItem(4,getString(R.string.motion_setting_schedule_thu),8,false))

        weeks.add(WeekItem(5,getString(R.string.motion_setting_schedule_fri),16,false))

        weeks.add(WeekItem(6,getString(R.string.motion_setting_schedule_sat),32,false))

        weeks.add(WeekItem(7,getString(R.string.motion_setting_schedule_sun),64,false))

        // A day is checked when its bit is set in the incoming mask. For example, 5 (binary 101)
        // checks Monday (1) and Wednesday (4).
        weeks.forEach {
            if((it.bitValue and checkWeeks) > 0){
                it.isChecked = true
            }
        }
        // The rows were added after the adapter was attached, so the list is told about the seven
        // new rows. This relies on initView having already created mWeekAdapter.
        mWeekAdapter.notifyItemRangeInserted(0, 7)
    }

    private fun initView() {
        mWeekAdapter = TimeWeekAdapter(weeks)
        recyclerWeek = findViewById(R.id.recycler_week)
        recyclerWeek?.layoutManager = LinearLayoutManager(this)
        recyclerWeek?.adapter = mWeekAdapter
        recyclerWeek?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Leaves a 1 dp gap under every row as a divider.
                outRect.bottom = DensityUtils.dp2px(baseContext, 1f)
            }
        })
    }

    /**
     * ORs together the bits of the checked days. For example, Monday and Friday give 1 or 16 = 17,
     * and no checked days give 0.
     */
    private fun getCheckWeekDay():Int{
        var checkedWeek = 0
        weeks.forEach {
            if (it.isChecked){
                checkedWeek = checkedWeek or it.bitValue
            }
        }
        return checkedWeek
    }

    override fun goBack() {
        super.goBack()
        val intent = Intent()
        // The mask goes back as its decimal string, not as the Int it was read as.
        intent.putExtra("week_select_list_key", getCheckWeekDay().toString())
        setResult(TIME_WEEK_SELECT_RESULT, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.time_week_select_activity)
        setTitleContent(R.string.client_alarm_setting_time_repeat)
        setRightText(R.string.save_btn)
        // initView must run before initData, because initData uses the lateinit mWeekAdapter.
        initView()
        initData()
    }

    override fun rightClick(view: View) {
        val intent = Intent()
        intent.putExtra("week_select_list_key", getCheckWeekDay().toString())
        setResult(TIME_WEEK_SELECT_RESULT, intent)
        finish()
    }
}
