package com.torrelia.care.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.ListView
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean
import com.torrelia.care.R
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.manager.ChargePackageManager

/**
 * The device's charge packages, one row each: the package's name and its expiry date
 * ("yyyy-MM-dd"). The settings screen hands it the device's packages after a purchase.
 */
class ExpireDateListview : ListView {

    private val rows = ArrayList<String>()
    private val rowAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, rows)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        adapter = rowAdapter
    }

    fun setData(packages: List<ChargePackageBean>) {
        rows.clear()
        for (pack in packages) {
            val endTime = TimeUtils.convertFormat(pack.expireTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            val name = ChargePackageManager.getInstance().getRecordingTips(pack.packageId)
            rows.add(name + "  " + String.format(context.getString(R.string.setting_cloud_expire), endTime))
        }
        rowAdapter.notifyDataSetChanged()
    }
}
