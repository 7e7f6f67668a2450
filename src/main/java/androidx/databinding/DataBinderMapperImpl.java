package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil creates by this name: it merges the modules' mappers
 * (and, through their collectDependencies, the library mappers they depend on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.torrelia.framwork.DataBinderMapperImpl());
    addMapper(new com.torrelia.care.viewer.DataBinderMapperImpl());
    // The mappers of the hubiotmodule, prompttone and scene_mode modules join here once
    // those modules build.
  }
}
