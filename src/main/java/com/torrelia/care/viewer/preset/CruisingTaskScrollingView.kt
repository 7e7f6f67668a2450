/*
 * Shows a cruise's actions as a horizontal row of icons joined by arrow images, held in one
 * LinearLayout that every constructor adds as the ScrollView's single child. setCruisingTask
 * clears that row and rebuilds it from cruiseModel.cruiseActionList. setCruiseTask picks an icon
 * by the action's ioTType, and getImageView inflates each icon or arrow from the same data-bound
 * layout.
 */
package com.torrelia.care.viewer.preset

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.evlevio.smarthome.viewer.bean.output.OutputBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.databinding.CruisingTaskLayoutBinding
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel
import com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel
import com.torrelia.framwork.utiles.DensityUtils

open class CruisingTaskScrollingView : ScrollView {
    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Inflating with a null parent drops the layout's root params, so addView gives each item the
     * LinearLayout's default wrap-content params. Action icons and arrows both come from this
     * layout, each bound to viewModel and cruiseModel.
     */
    private fun getImageView(viewModel: CruisingTaskViewModel?,imgRes: Int, cruiseModel: IntelligentCruiseModel): View? {
        val binding = DataBindingUtil.inflate<CruisingTaskLayoutBinding>(
            LayoutInflater.from( context),
            R.layout.cruising_task_layout,
            null,
            false
        )
        binding.viewModel = viewModel
        binding.model = cruiseModel
        binding.cruiseTaskIcon.setBackgroundResource(imgRes)
        return binding.root
    }

    private var linearlayout: LinearLayout? = null

    fun initView(context: Context?) {
        linearlayout = LinearLayout(context)
        linearlayout!!.gravity = Gravity.CENTER_VERTICAL
        linearlayout!!.orientation = LinearLayout.HORIZONTAL
        addView(linearlayout)
    }

    /**
     * Only the PTZ_CRUISE_GARRISON and PTZ_CRUISE_CAPTURE types add an icon; a bean of any other
     * type adds nothing here.
     */
    private fun setCruiseTask(
        bean: OutputBean,
        viewModel: CruisingTaskViewModel?,
        cruiseModel: IntelligentCruiseModel
    ) {
        if (bean.ioTType == AIIoTTypeEnum.PTZ_CRUISE_GARRISON.intValue()) {
            val imageView =
                getImageView(viewModel, R.drawable.cruising_task_selector, cruiseModel)
            linearlayout?.addView(imageView)
        } else if (bean.ioTType == AIIoTTypeEnum.PTZ_CRUISE_CAPTURE.intValue()) {
            val imageView = getImageView(
                viewModel,
                R.drawable.cruising_take_photo_task_selector,
                cruiseModel
            )
            linearlayout?.addView(imageView)
        }
    }

    fun setCruisingTask(viewModel: CruisingTaskViewModel?,cruiseModel: IntelligentCruiseModel) {
        // Clearing first matters because the adapter reuses this view for different cruises;
        // without it, icons from earlier binds would pile up in the row.
        if ((linearlayout?.childCount ?: 0) > 0) {
            linearlayout?.removeAllViews()
        }
        val cruiseActionList: List<OutputBean> = cruiseModel.cruiseActionList
        for (i in 0 until cruiseActionList.size) {
            val bean= cruiseActionList[i]
            // With more than four actions: the first three, an ellipsis, then the last one
            if (cruiseActionList.size > 4) {
                if (i == 3) {
                    val textView = TextView(context)
                    textView.text = "···"
                    // dp2px returns pixels, so the size is passed with COMPLEX_UNIT_PX to give
                    // 10dp text.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 10f).toFloat())
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_888888))
                    linearlayout?.addView(textView)
                } else if (i < 3) {
                    setCruiseTask(bean, viewModel, cruiseModel)
                } else {
                    // For six actions A to F: i 0 to 2 add A, B and C with arrows, i 3 adds the
                    // ellipsis and an arrow, and i 4 adds F and returns, giving A→B→C→···→F with
                    // no trailing arrow.
                    setCruiseTask(cruiseActionList[cruiseActionList.size-1] , viewModel, cruiseModel)
                    return
                }
            } else {
                setCruiseTask(bean, viewModel, cruiseModel)
            }
            // An arrow follows every item but the last, so four actions give four icons and three
            // arrows.
            if (i != cruiseActionList.size - 1) {
                val imageView = getImageView(viewModel, R.drawable.next_task, cruiseModel)
                linearlayout?.addView(imageView!!)
            }
        }
    }
}
