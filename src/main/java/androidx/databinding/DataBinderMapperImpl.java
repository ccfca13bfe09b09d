/*
 * Merged data binding mapper that delegates to one module's generated mapper.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new om.smartdot.mobile.platform.wk.DataBinderMapperImpl());
  }
}
