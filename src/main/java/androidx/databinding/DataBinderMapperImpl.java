package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil creates by this name: it merges the modules' mappers
 * (and, through their collectDependencies, the library mappers they depend on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.torrelia.framwork.DataBinderMapperImpl());
    addMapper(new com.torrelia.care.viewer.DataBinderMapperImpl());
    addMapper(new com.torrelia.hubiotmodule.DataBinderMapperImpl());
    addMapper(new com.torrelia.prompttone.DataBinderMapperImpl());
    addMapper(new com.torrelia.scene_mode.DataBinderMapperImpl());
  }
}
