package com.torrelia.scene_mode;

/**
 * Property ids the scene-mode models (ProtectionModel) pass to notifyPropertyChanged: the role the
 * generated BR plays for data binding. The build has hand-written binding classes, so a binding
 * observing a ProtectionModel must compare the changed property id with these constants
 * ({@link #_all} = every property, as BR._all).
 */
public final class ModelPropertyIds {
    public static final int _all = 0;
    public static final int alarmed = 1;
    public static final int armed = 2;
    public static final int opened = 3;

    private ModelPropertyIds() {
    }
}
