/*
 * Seeds default settings into shared preferences and writes each key only when it is absent.
 * Values already stored are kept, so init can run on every start.
 */
package base;

import android.content.Context;

import com.garvotor.epassbase.sp.SPUtils;

/**
 * SDK初始化：写入尚未设置过的默认配置（请求超时、OTP步长、会话校验）
 */
public class SdkInitializer {
    public static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        putIfAbsent(context, "bambooclound_http_request_time_out", 5L);
        putIfAbsent(context, "bambooclound_user_otp_step", 30);
        putIfAbsent(context, "bambooclound_body_is_check_session", true);
    }

    /**
     * The contains check means a stored value, even one changed later, is never reset by init.
     */
    public final void putIfAbsent(Context context, String key, Object value) {
        if (!SPUtils.sp(context).contains(key)) {
            SPUtils.put(context, key, value);
        }
    }
}
