package com.torrelia.care.viewer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Layout-id fragments (face_manage): onCreateView inflates [getLayoutId] into [mView], then calls
 * [initView] and [initEvent]. Everything else (back stack, loading dialog, toasts, @BindEventBus)
 * comes from com.torrelia.framwork.base.BaseFragment.
 */
abstract class BaseFragment : com.torrelia.framwork.base.BaseFragment() {

    /** The inflated layout; set in onCreateView before initView runs. */
    protected lateinit var mView: View

    /** The layout to inflate; 0 means the fragment builds its view another way. */
    open fun getLayoutId(): Int = 0

    /** Finds the views in [mView]. */
    open fun initView() {}

    /** Sets the listeners. Runs after [initView]. */
    open fun initEvent() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        mView = inflater.inflate(layoutId, container, false)
        initView()
        initEvent()
        return mView
    }
}
