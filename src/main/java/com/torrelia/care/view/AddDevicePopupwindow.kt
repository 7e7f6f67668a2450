/*
 * Shows the add-device menu as a drop-down anchored under a given view and sends item taps to an
 * AddDeviceEntryLisener. One shared instance keeps the listener and the current PopupWindow. Each
 * call to addedDevicePopupWindow inflates a new layout, replaces both fields and shows the window.
 * Dismissing it clears both fields again. The AP-direct item and its divider are hidden, so only
 * scanning, choosing a device type and adding a group can be tapped.
 */
package com.torrelia.care.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.torrelia.care.viewer.callback.AddDeviceEntryLisener
import com.torrelia.framwork.utiles.DensityUtils
import com.rtp2p.weihome.R

/**
 * The private constructor limits creation to getInstances, so every caller shares one listener
 * slot and one current popup.
 */
class AddDevicePopupwindow private constructor() : View.OnClickListener {
    companion object {

        private var instances: AddDevicePopupwindow? = null

        @JvmStatic
        fun getInstances(): AddDevicePopupwindow {
            // The instance is created lazily, checked again inside the class lock so two threads
            // racing past the first null check still create only one.
            if (instances == null) {
                synchronized(AddDevicePopupwindow::class.java) {
                    if (instances == null) {
                        instances = AddDevicePopupwindow()
                    }
                }
            }
            return instances!!
        }
    }

    private var addDeviceEntryLisener: AddDeviceEntryLisener? = null
    private var popupWindow:PopupWindow?=null

    /**
     * Each call overwrites the stored listener and popup, so taps only reach the most recent
     * caller's listener.
     */
    fun addedDevicePopupWindow(
        context: Context,
        parentView: View,
        addDeviceEntryLisener: AddDeviceEntryLisener
    ) {
        this.addDeviceEntryLisener = addDeviceEntryLisener
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.add_device_popupwindow_layout, null)
        initView(contentView)
        val location = IntArray(2)
        parentView.getLocationOnScreen(location)
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.also { popupWindow ->
            popupWindow.contentView.measure(0, 0)
            popupWindow.setOnDismissListener {
                // The identity check stops a window that was replaced by a newer one from clearing
                // the newer one's popup and listener when it is dismissed late.
                if (this.popupWindow === popupWindow) {
                    this.popupWindow = null
                    this.addDeviceEntryLisener = null
                }
            }
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.animationStyle = com.torrelia.care.R.style.PopupWindowAnimStyle
            // A transparent background drawable is set so that outside touches and the animation
            // style work on the window.
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, com.torrelia.care.R.color.trans))
            // The x offset right-aligns the popup with the anchor: for an anchor 1080 px wide and
            // content 400 px wide, the offset is 680, so both right edges meet; y drops it 10 dp
            // lower.
            popupWindow.showAsDropDown(parentView, parentView.width - popupWindow.contentView.measuredWidth, DensityUtils.dp2px(context,10f))

        }
    }

    private fun initView(contentView: View) {
        val deviceAddLayout: View = contentView.findViewById(R.id.add_device_text_layout)
        contentView.findViewById<View>(R.id.scan_text_layout)
        val cameraScanTextview: View = contentView.findViewById(R.id.scan_text_view)
        val addedGroupTextLayout: View = contentView.findViewById(R.id.added_group_text_layout)
        val apMode: View = contentView.findViewById(R.id.ap_directly_connected_layout)
        val line: View = contentView.findViewById(com.torrelia.pay.R.id.line2)

        // The AP item still gets a click listener below, but while it is hidden onApAdd cannot be
        // reached by a tap.
        apMode.visibility=View.GONE
        line.visibility=View.GONE
        deviceAddLayout.setOnClickListener(this)
        cameraScanTextview.setOnClickListener(this)
        addedGroupTextLayout.setOnClickListener(this)
        apMode.setOnClickListener(this)
    }

    /**
     * Dismissing fires the dismiss listener above, which clears the stored popup and listener;
     * with no popup shown, nothing happens.
     */
    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, so no branch matches and no callback runs.
        val id = v?.id
        when {
            // Both scan ids lead to onScanAdd(); the other entries each have a single id.
            id != null && id == R.id.scan_text_layout -> {
                addDeviceEntryLisener?.onScanAdd()
            }
            id != null && id == R.id.scan_text_view -> {
                addDeviceEntryLisener?.onScanAdd()
            }
            id != null && id == R.id.add_device_text_layout -> {
                addDeviceEntryLisener?.onSelectDeviceType()
            }
            id != null && id == R.id.added_group_text_layout -> {
                addDeviceEntryLisener?.onAddGroup()
            }
            id != null && id == R.id.ap_directly_connected_layout -> {
                addDeviceEntryLisener?.onApAdd()
            }
        }
    }
}
