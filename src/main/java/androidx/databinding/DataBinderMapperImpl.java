package androidx.databinding;

/**
 * The app's mapper as DataBindingUtil looks it up by this name: it hands on to
 * app.databinding.ViewBinderMapper and the mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.databinding.ViewBinderMapper());
  }
}
