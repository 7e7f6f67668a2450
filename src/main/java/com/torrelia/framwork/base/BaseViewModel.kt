package com.torrelia.framwork.base

import androidx.lifecycle.ViewModel

/**
 * Base of the screens' view models (BaseVmActivity creates them with ViewModelProvider, so a
 * no-argument constructor is required).
 */
open class BaseViewModel : ViewModel()
