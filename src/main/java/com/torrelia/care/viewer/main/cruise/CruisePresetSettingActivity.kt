/*
 * Lets the user choose and order the presets that make up a patrol path. On create, the device's
 * presets are loaded from the SDK into the view model's available list. If a list came in under
 * "cruise_preset_set_list", it replaces the selected list and its equal entries are removed from
 * the available list. One list is then shown: the selected presets, a blank PresetModel row, then
 * the remaining available presets. Long-press drag moves rows across that blank row, and saving
 * returns everything before the position getAddItemIndex reports, with result code 4.
 */
package com.torrelia.care.viewer.main.cruise

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.preset.PresetManager
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.preset.model.PresetModel
import com.torrelia.framwork.base.BaseVmActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import com.torrelia.framwork.utiles.setup
import java.util.Collections

/**
 * 预置点设置界面
 */
class CruisePresetSettingActivity : BaseVmActivity<CruisePresetSettingViewModel>() {
    /**
     * Created only in initRecyclerView. The drag listener and rightClick read it, so they depend
     * on initView having run.
     */
    private lateinit var mPresetAdapter: PresetSettingAdapter
    /**预置点管理*/
    private val presetManager: PresetManager = ZJViewerSdk.getInstance().presetInstance
    /**
     * Holds an empty string when the intent has no "deviceId" extra.
     */
    private lateinit var deviceId: String

    override fun createObserver() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(false, R.layout.activity_cruise_preset)
        setRightText(R.string.save_btn)
        deviceId = intent?.getStringExtra("deviceId") ?: ""
        setTitleContent(R.string.preset_function_intelligent_patrol_path)
        initView()
    }

    /**
     * Appends one PresetModel per SDK preset, storing the preset's z value as a string. The list
     * is not cleared first, so it relies on onDestroy having emptied it.
     */
    fun initData() {
        //获取设备的预置点
        val list = presetManager.getPresetList(deviceId)
        if (list.isNotEmpty()) {
            for (bean in list) {
                mViewModel.availablePresets.add(
                    PresetModel(
                        bean.picId,
                        deviceId,
                        bean.name,
                        false,
                        bean.presetId,
                        bean.presetPoint.z.toString(),
                    )
                )
            }
        }
    }


    fun initRecyclerView() {
        val cruisePresetList = ArrayList<PresetModel>()
        cruisePresetList.addAll(mViewModel.selectedPresets)
        // A blank PresetModel separates the chosen presets above it from the unused ones below it.
        cruisePresetList.add(PresetModel())
        cruisePresetList.addAll(mViewModel.availablePresets)
        mPresetAdapter = PresetSettingAdapter(cruisePresetList)
        findViewById<SwipeRecyclerView>(R.id.recycler_preset).setup(LinearLayoutManager(this), mPresetAdapter)
        with(findViewById<SwipeRecyclerView>(R.id.recycler_preset)) {
            isLongPressDragEnabled = true
            setOnItemMoveListener(object : OnItemMoveListener {
                override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
                    // The row at getAddItemIndex cannot be dragged itself; other rows can still
                    // move past it.
                    if (srcHolder!!.layoutPosition == mPresetAdapter.getAddItemIndex()) {
                        return false
                    }
                    val oldPos = srcHolder.layoutPosition
                    val toPos = targetHolder!!.layoutPosition
                    // Adjacent swaps carry the item step by step. For example, moving from 2 to 5
                    // swaps (2,3), (3,4), (4,5), so the item lands at 5 and rows 3 to 5 each shift
                    // up by one.
                    if (oldPos < toPos) {
                        for (i in oldPos until toPos) {
                            Collections.swap(mPresetAdapter.data, i, i + 1)
                        }
                    } else {
                        for (i in oldPos downTo toPos + 1) {
                            Collections.swap(mPresetAdapter.data, i, i - 1)
                        }
                    }
                    mPresetAdapter.notifyItemMoved(oldPos, toPos)
                    // Rebinds the moved row at its new position, because notifyItemMoved alone
                    // does not rebind it.
                    mPresetAdapter.notifyItemChanged(toPos)
                    return true
                }

                override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {

                }

            })
        }
    }

    /**
     * The order matters. initData must fill availablePresets before the passed-in list is removed
     * from it, and the adapter is built last from both lists.
     */
    fun initView() {
        initData()
        val intent = intent
        intent?.let {
            val cruisePresetList = it.getParcelableArrayListExtra<PresetModel>("cruise_preset_set_list")
            cruisePresetList?.let { _list ->
                mViewModel.selectedPresets.clear()
                mViewModel.selectedPresets.addAll(_list)
                mViewModel.availablePresets.removeAll(_list)
            }
        }
        initRecyclerView()
    }

    /**
     * The view model's lists are cleared here, because initData only appends to them.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewModel.selectedPresets.clear()
        mViewModel.availablePresets.clear()
    }

    override fun rightClick(view: View) {
        val cruisePresetList = ArrayList<PresetModel>()
        // Copies only the rows before the blank row; the subList view is copied into a new
        // ArrayList so it can be put into the intent.
        cruisePresetList.addAll(mPresetAdapter.data.subList(0, mPresetAdapter.getAddItemIndex()))
        val intent = Intent()
        intent.putParcelableArrayListExtra("cruise_preset_set_list", cruisePresetList)
        setResult(4, intent)
        finish()
    }
}
