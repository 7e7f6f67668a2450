package com.torrelia.framwork.base

import java.lang.reflect.ParameterizedType

/**
 * Finds the view-model class a BaseVmActivity subclass names as its type argument, e.g.
 * `class IntelligentCruiseActivity : BaseVmActivity<IntelligentCruiseViewModel>()` gives
 * IntelligentCruiseViewModel. Walks up the superclasses until one is parameterized with a
 * ViewModel subclass; falls back to BaseViewModel.
 */
object VmClassResolver {

    @JvmStatic
    fun getVmClazz(obj: Any): Class<*> {
        var type: Class<*>? = obj.javaClass
        while (type != null && type != Any::class.java) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                for (argument in generic.actualTypeArguments) {
                    val raw = when (argument) {
                        is Class<*> -> argument
                        is ParameterizedType -> argument.rawType as? Class<*>
                        else -> null
                    }
                    if (raw != null && androidx.lifecycle.ViewModel::class.java.isAssignableFrom(raw)) {
                        return raw
                    }
                }
            }
            type = type.superclass
        }
        return BaseViewModel::class.java
    }
}
