/*
 * Holds two static string constants; neither is final, so callers can reassign them.
 */
package om.smartdot.mobile.platform.wk.work.clock.util;

public class Constants {
    public static String APP_CODE = "YXR0ZW5jZUFwcA==";
    public static String SP_COOKING = "sp_cooking";
}
