/*
 * Lets the user pick repeat weekdays: the caller passes already chosen day numbers under
 * week_select_list_key, the screen shows seven rows numbered 1 (Monday) to 7 (Sunday) with those
 * rows checked, and going back returns the checked numbers under the same key. The adapter is
 * built around the weeks list before that list is filled, so initView must run before initData,
 * which adds the rows and then reports the insertion.
 */
package com.torrelia.care.viewer.main.cruise

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.main.cruise.bean.WeekBean
import com.torrelia.framwork.base.BasicActivity
import com.torrelia.framwork.utiles.DensityUtils
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.torrelia.framwork.utiles.init

class CruiseWeekSelectActivity : BasicActivity() {

    /**
     * Shared with WeekAdapter, so the isCheck flags on these beans are what getCheckIndexList
     * reads back.
     */
    private val weeks = mutableListOf<WeekBean>()
    private lateinit var mWeekAdapter: WeekAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false,R.layout.activity_cruise_week_select)
        setTitleContent(R.string.client_alarm_setting_time_repeat)
        initView()
        initData()
    }

    private fun initData() {
        val selectedIndexs =
            intent.getIntegerArrayListExtra("week_select_list_key")
        weeks.add(WeekBean(1,getString(R.string.motion_setting_schedule_mon),false))
        weeks.add(WeekBean(2,getString(R.string.motion_setting_schedule_tue),false))
        weeks.add(WeekBean(3,getString(R.string.motion_setting_schedule_wed),false))
        weeks.add(WeekBean(4,getString(R.string.motion_setting_schedule_thu),false))
        weeks.add(WeekBean(5,getString(R.string.motion_setting_schedule_fri),false))
        weeks.add(WeekBean(6,getString(R.string.motion_setting_schedule_sat),false))
        weeks.add(WeekBean(7,getString(R.string.motion_setting_schedule_sun),false))
        if (selectedIndexs != null) {
            for (week in weeks) {
                if (selectedIndexs.contains(week.index)) {
                    week.isCheck = true
                }
            }
        }
        // The adapter was created over the empty list, so the seven added rows must be announced
        // here for them to appear.
        mWeekAdapter.notifyItemRangeInserted(0,7)

    }

    private fun initView() {
        mWeekAdapter = WeekAdapter(weeks)
        findViewById<SwipeRecyclerView>(R.id.recycler_week).init(
            LinearLayoutManager(this), mWeekAdapter
        )
        findViewById<SwipeRecyclerView>(R.id.recycler_week).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 1 dp gap below every row, converted to pixels for the screen density.
                outRect.bottom = DensityUtils.dip2px(
                    baseContext,
                    1.0f
                )
            }
        })
    }

    override fun goBack() {
        super.goBack()
        val intent = Intent()
        intent.putIntegerArrayListExtra("week_select_list_key",getCheckIndexList())
        setResult(4,intent)
    }

    /**
     * Collects the index of each checked row in list order, so the result is ascending: Monday and
     * Friday checked gives [1, 5], and nothing checked gives an empty list.
     */
    private fun getCheckIndexList() : ArrayList<Int> {
        val checkIndexList = arrayListOf<Int>()
        for (weekBean in weeks) {
            if (weekBean.isCheck) {
                checkIndexList.add(weekBean.index)
            }
        }
        return checkIndexList
    }
}
