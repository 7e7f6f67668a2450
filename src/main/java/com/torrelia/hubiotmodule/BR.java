package com.torrelia.hubiotmodule;

/**
 * The hub module's binding variable ids (data binding's BR): the ids its observable models report
 * in notifyPropertyChanged and its bindings accept in setVariable. 0 stands for every property.
 */
public class BR {
    public static final int _all = 0;

    public static final int activity = 2;

    public static final int deviceId = 9;

    public static final int downloadStatus = 11;

    public static final int downloadStatusVisible = 12;

    public static final int downloadVisible = 13;

    public static final int firmwareVersion = 16;

    public static final int model = 19;

    public static final int name = 20;

    public static final int selectStatus = 25;

    public static final int timeSelectActivity = 30;

    public static final int clickListener = 31;
}
