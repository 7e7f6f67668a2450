/*
 * Base activity that creates its view model in onCreate, taking the class from VmClassResolver,
 * and then calls createObserver, so subclasses can use mViewModel there.
 */
package com.torrelia.framwork.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

abstract class BaseVmActivity<VM: BaseViewModel>: BasicActivity() {
    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = createViewModel()
        createObserver()
    }

    private fun createViewModel(): VM{
       // A ViewModelProvider scoped to this activity returns the same instance after a
       // configuration change.
       return ViewModelProvider(this).get(VmClassResolver.getVmClazz(this) as Class<VM>)
    }

    abstract fun createObserver()

}
