package com.torrelia.care.viewer.main

import android.view.View

/**
 * Base of the main screen's tab fragments (DeviceListFragment, UserFragment), which build their
 * own views. Everything (loading dialog, toasts, isActivityDestroy, mContext, @BindEventBus) comes
 * from com.torrelia.framwork.base.BaseFragment; this name exists because those fragments use it
 * from this package without an import.
 *
 * It is the views' click listener: the tabs pass `this` to setOnClickListener and call
 * super.onClick(v) from their own onClick.
 */
abstract class BaseFragment : com.torrelia.framwork.base.BaseFragment(), View.OnClickListener {

    override fun onClick(v: View?) {}
}
