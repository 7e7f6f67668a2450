package com.torrelia.prompttone;

/**
 * Variable ids of the prompttone module's bindings: the role the generated BR plays for data
 * binding ({@link #_all} = every property, as BR._all).
 */
public final class BindingIds {
    public static final int _all = 0;
    public static final int model = 1;

    private BindingIds() {
    }
}
