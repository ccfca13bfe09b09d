/*
 * Turns a URL's query into a map ordered by first appearance, and a null URL gives an empty map.
 * For a repeated name only the first value is kept: "a?x=1&x=2&y=%20" gives {x=1, y=" "}.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 地址里的查询参数（按出现顺序，已解码）
 */
public class ParseUrlUtil {

    public static Map<String, String> parseUrl(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
