/*
 * Fills one device row's data plan views from a plan response once it arrives on the main thread.
 * A missing network config hides the section, and a response for a row that has been rebound to
 * another device is ignored. Otherwise the code picks an error, tip or usage state. The usage
 * state sums the entries' usage fields, picks an exhaustion tip for SIM devices, and writes a
 * "current/total" text while the device is not offline. Errors leave the views as they were.
 */
package com.torrelia.framwork.manager

import android.text.TextUtils
import android.view.View
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.torrelia.framwork.DeviceViewHolder
import com.torrelia.framwork.R
import com.torrelia.framwork.bean.DeviceConfig
import com.torrelia.framwork.network.bean.DataPlanInformationResp
import com.torrelia.framwork.utiles.UnitUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class DeviceDataPlanObserver(
    private val networkBean: NetworkBean?,
    private val holder: DeviceViewHolder,
    private val deviceConfig: DeviceConfig,
) : Observer<DataPlanInformationResp> {
    override fun onSubscribe(
        d: Disposable,
    ) {
    }

    override fun onNext(
        dataPlanInformationResp: DataPlanInformationResp,
    ) {
        ("dataPlanInformationResp = " + dataPlanInformationResp::class.java.getMethod("getData").getName() + " " + dataPlanInformationResp.code)
        // With no network config, both layouts are hidden whatever the response says and whichever
        // device the row now shows.
        if (networkBean == null) {
            holder.getDataPlanLayout()!!.visibility = View.GONE
            holder.getFlowTipsLayout()!!.visibility = View.GONE
            return
        }

        ("code = " + dataPlanInformationResp.code)
        val deviceId = deviceConfig.deviceInfo.deviceId
        // Only update the view while it is still bound to this device
        if (!TextUtils.isEmpty(deviceId) && deviceId == holder.getDataPlanLayout()!!.tag) {
            ("code = " + dataPlanInformationResp.code)
            // On a non-success code the plan layout stays visible but the usage text and tips are
            // hidden. An offline device still gets its offline text set on the hidden tips text.
            if (dataPlanInformationResp.code != NetWorkManager.successCode) {
                holder.getDataPlanLayout()!!.visibility = View.VISIBLE
                holder.getDataUsageText()!!.visibility = View.GONE
                holder.getFlowTipsLayout()!!.visibility = View.GONE
                if (DeviceManager.getInstance().getDeviceStatus(deviceId) == DeviceStatusEnum.OFFLINE.intValue()) {
                    holder.getFlowTipsText()!!.setText(R.string.device_offline)
                }
                return
            }
            // Each total starts at zero, so an empty data list gives 0/0 and later hides the usage
            // text.
            var totalOccupied = 0f
            var currentOccupied = 0f
            var remaining = 0f

            // Null entries are skipped. For example, package_usage 1024 and 2048 give
            // totalOccupied 3072, and surplus_usage 512 and 0 give currentOccupied 512.
            val data = dataPlanInformationResp.data!!
            if (data.isNotEmpty()) {
                for (carDataUsage in data) {
                    carDataUsage?.let {
                        totalOccupied += it.package_usage.toFloat()
                        currentOccupied += it.surplus_usage.toFloat()
                        remaining += it.surplus_period.toFloat()
                    }
                }
            }
            // Only SIM devices get a tip, and a negative remaining period takes priority over
            // used-up traffic. This path only shows the tips layout and never hides it.
            if (!TextUtils.isEmpty(networkBean.simCard) && remaining < 0) {
                holder.getFlowTipsText()!!.setText(R.string.camera_flow_package_exhausted)
                holder.getFlowTipsLayout()!!.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(networkBean.simCard) && currentOccupied <= 0f) {
                holder.getFlowTipsText()!!.setText(R.string.camera_flow_exhausted)
                holder.getFlowTipsLayout()!!.visibility = View.VISIBLE
            }
            // With the example totals, the text becomes formatBytesAuto(512) + "/" +
            // formatBytesAuto(3072).
            val formatBytesAutoTotalOccupied = UnitUtils.getInstance().formatBytesAuto(totalOccupied)
            val formatBytesAutoCurrentOccupied =
                UnitUtils.getInstance().formatBytesAuto(currentOccupied)
            val format: String =
                formatBytesAutoCurrentOccupied + "/" + formatBytesAutoTotalOccupied

            // For offline devices the plan layout and usage text are left in whatever state they
            // already had.
            if (DeviceManager.getInstance()
                    .getDeviceStatus(deviceId) != DeviceStatusEnum.OFFLINE.intValue()
            ) {
                holder.getDataPlanLayout()!!.visibility = View.VISIBLE
                // A total of zero or less hides the usage text rather than showing a 0/0 value.
                if (totalOccupied > 0) {
                    holder.getDataUsageText()!!.visibility = View.VISIBLE
                    holder.getDataUsageText()!!.setText(format)
                } else {
                    holder.getDataUsageText()!!.visibility = View.GONE
                }
            }
            return
        }
        // The row was rebound to another device, or the id is empty. The layout is hidden only
        // while the row still belongs to this device.
        if (deviceId == holder.getDataPlanLayout()!!.tag) {
            holder.getDataPlanLayout()!!.visibility = View.GONE
        }
    }

    /**
     * Only the throwable is read, and no view is changed.
     */
    override fun onError(
        e: Throwable,
    ) {
        ("Throwable = " + e)
    }

    override fun onComplete() {
    }
}
