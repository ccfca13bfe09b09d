/*
 * Encodes text as UTF-8, then as Base64 without line breaks, so the result fits on one line in a
 * JSON field. For example, "ab" becomes "YWI=".
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 移动网关请求里的 app_code 等字段：UTF-8 文字的 Base64（不换行）
 */
public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
