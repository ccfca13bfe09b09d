/*
 * Holds the app's custom permission names, each prefixed with the application id.
 */
package om.smartdot.mobile.platform.wk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * String constants usable wherever a permission name is expected, such as permission checks or
   * broadcast restrictions.
   */
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "om.smartdot.mobile.platform.wk.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "om.smartdot.mobile.platform.wk.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "om.smartdot.mobile.platform.wk.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "om.smartdot.mobile.platform.wk.permission.PUSH_WRITE_PROVIDER";
  }
}
