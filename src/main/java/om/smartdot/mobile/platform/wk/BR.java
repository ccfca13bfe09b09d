/*
 * Integer ids for data-binding variables; DataBinderMapperImpl.InnerBrLookup maps each id back to
 * its name.
 */
package om.smartdot.mobile.platform.wk;

public class BR {
  public static final int _all = 0;

  public static final int itemEventHandler = 2;

  public static final int model = 3;

  public static final int owner = 4;

  public static final int viewHolder = 1;
}
