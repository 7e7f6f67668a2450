package com.torrelia.framwork.eventBus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or fragment that receives EventBus events. The base classes
 * (care.viewer.main.BaseActivity, framwork.base.BaseFragment) check for it at run time and register
 * the instance with EventBus.getDefault() when it is created and unregister it when it is destroyed.
 * It must be retained at run time, or that check never sees it.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindEventBus {
}
