package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil creates by this name: it merges the modules' mappers
 * (and, through their collectDependencies, the library mappers they depend on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.torrelia.framwork.DataBinderMapperImpl());
    addMapper(new com.torrelia.hubiotmodule.DataBinderMapperImpl());
    // The mappers of the app, prompttone and scene_mode modules join here once those modules
    // build.
  }
}
