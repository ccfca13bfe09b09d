package om.smartdot.mobile.platform.wk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "om.smartdot.mobile.platform.wk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "3.2.0.0.19";
  // Field from product flavor: prod
  public static final String api = om.smartdot.mobile.platform.wk.base.SmartDotApplication.getServerBase() + "admin_api/";
  public static final String epassBaseUrl = om.smartdot.mobile.platform.wk.base.SmartDotApplication.getServerBase() + "epass-api/";
  public static final int envName = 11;
  public static final String fileServer = om.smartdot.mobile.platform.wk.base.SmartDotApplication.getServerBase() + "im/file";
  public static final String innerUrl = om.smartdot.mobile.platform.wk.base.SmartDotApplication.getServerBase() + "mstep/";
  public static final String navServer = om.smartdot.mobile.platform.wk.base.SmartDotApplication.getServerBase() + "im/navi";
  public static final String outtorUrl = om.smartdot.mobile.platform.wk.base.SmartDotApplication.getServerBase() + "mstep/";
  public static final int pubConfig = 0;
}
