/*
 * Returns a URL's host, or an empty string when the URL is null or has no host, such as a relative
 * path.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.net.Uri;

/**
 * 地址的主机名
 */
public class UrlUtil {

    public static String getHostString(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
