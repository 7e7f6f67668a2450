package com.torrelia.hubiotmodule;

/**
 * The hub module's binding variable ids (data binding's BR): the ids its observable models report
 * in notifyPropertyChanged and its bindings accept in setVariable. 0 stands for every property.
 */
public class BR {
    public static final int _all = 0;

    public static final int activity = 1;

    public static final int deviceId = 2;

    public static final int downloadStatus = 3;

    public static final int downloadStatusVisible = 4;

    public static final int downloadVisible = 5;

    public static final int firmwareVersion = 6;

    public static final int name = 7;

    public static final int selectStatus = 8;

    public static final int timeSelectActivity = 9;
}
