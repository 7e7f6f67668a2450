/*
 * Shows a card that inflates item_cruise_top as its header and, once cruiseInit runs, adds a
 * SwipeRecyclerView and then an empty-state text after it. The caller fills the returned list and
 * shows or hides the empty text with setEmptyVisible and setEmptyGone; that text is on screen only
 * after cruiseInit has added it. setAddClickListener gives the header add image and the empty text
 * the same listener, so both start the same add action.
 */
package com.torrelia.care.viewer.main.cruiseview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.torrelia.care.viewer.R
import com.torrelia.framwork.utiles.DensityUtils
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class CruiseCardView(context: Context, attrs: AttributeSet? = null) : LinearLayoutCompat(context, attrs) {
    private val emptyText: TextView

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching the layout to this view puts the header first, so tv_title, img_add, line and
        // tv_content can later be found by id on this view.
        inflater.inflate(R.layout.item_cruise_top, this)
        emptyText = TextView(context)
    }

    /**
     * Styles the empty text, then adds the list and the empty text in that order; the caller
     * attaches an adapter to the returned list.
     */
    fun cruiseInit(): SwipeRecyclerView {
        emptyText.text = context.getText(R.string.device_add_btn)
        emptyText.gravity = Gravity.CENTER
        emptyText.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        emptyText.setBackgroundResource(R.drawable.empty_add_bg)

        val view = SwipeRecyclerView(context).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        addView( view, getWrapParams())
        addView(emptyText, getHeight24Params())
        return view
    }

    fun setTitleText(title: String) {
        findViewById<AppCompatTextView>(R.id.tv_title).text = title
    }

    fun setAddClickListener(clickListener: OnClickListener) {
        findViewById<AppCompatImageView>(R.id.img_add).setOnClickListener(clickListener)
        emptyText.setOnClickListener(clickListener)
    }

    private fun getHeight24Params(): LayoutParams {
        val params: LayoutParams =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50f))
        params.marginStart = DensityUtils.dp2px(context, 15f)
        params.marginEnd = DensityUtils.dp2px(context, 15f)
        // setMargins gives 15dp left and right, no top margin and 30dp bottom, inside a fixed
        // height of 50dp.
        params.setMargins(
            DensityUtils.dp2px(context, 15f), 0, DensityUtils.dp2px(context, 15f),
            DensityUtils.dp2px(context, 30f)
        )
        return params
    }

    private fun getWrapParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setEmptyVisible() {
        emptyText.visibility = VISIBLE
    }

    fun setEmptyGone() {
        emptyText.visibility = GONE
    }

    fun setTaskTextVisible() {
        findViewById<View>(R.id.line).visibility = VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_content).visibility = VISIBLE
    }

}
