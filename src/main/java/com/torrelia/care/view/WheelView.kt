package com.torrelia.care.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A vertical picker over a list of strings: tapping a row or setSeletion selects it and tells the
 * listener. The listener's index counts one leading blank row (OFFSET), as TimeSlotSettingActivity
 * expects when it reads its list at selectedIndex - 1.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String?) {}
    }

    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<String> = emptyList()
    private var selected = 0
    private var listener: OnWheelViewListener? = null
    /** The screen that shows the wheel (1000: the light time slot); kept for the row style. */
    private var pageType = 0

    init {
        addView(rows)
    }

    fun setPageType(type: Int) {
        pageType = type
    }

    fun setOnWheelViewListener(l: OnWheelViewListener) {
        listener = l
    }

    fun setItems(list: List<String>) {
        items = ArrayList(list)
        rows.removeAllViews()
        items.forEachIndexed { index, text ->
            rows.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(0, 12, 0, 12)
                setOnClickListener { setSeletion(index) }
            })
        }
        paint()
    }

    fun setSeletion(index: Int) {
        if (index !in items.indices) return
        selected = index
        paint()
        post { smoothScrollTo(0, rows.getChildAt(index)?.top ?: 0) }
        listener?.onSelected(index + OFFSET, items[index])
    }

    fun getSeletedItem(): String = items.getOrElse(selected) { "" }

    private fun paint() {
        for (i in 0 until rows.childCount) {
            (rows.getChildAt(i) as TextView).setTextColor(if (i == selected) Color.BLACK else Color.GRAY)
        }
    }

    companion object {
        private const val OFFSET = 1
    }
}
