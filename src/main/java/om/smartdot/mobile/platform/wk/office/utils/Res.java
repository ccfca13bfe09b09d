/*
 * Reads a string resource through the application-wide context, so it works outside an Activity
 * once that context exists.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import om.smartdot.mobile.platform.wk.base.SmartDotApplication;

/**
 * 不在页面里时取字符串资源
 */
public class Res {

    public static String getString(int id) {
        return SmartDotApplication.getAppLocationContext().getString(id);
    }
}
