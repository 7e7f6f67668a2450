package com.torrelia.framwork;

/**
 * The framework module's binding variable ids (data binding's BR): the ids its bindings report in
 * notifyPropertyChanged and accept in setVariable. 0 stands for every property.
 */
public class BindingIds {
    public static final int _all = 0;

    public static final int callBack = 1;

    public static final int content = 2;

    public static final int params = 3;
}
