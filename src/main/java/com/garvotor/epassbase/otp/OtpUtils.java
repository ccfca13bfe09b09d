/*
 * Registers a time-based one-time-password token from a secret key, with its period read from
 * preferences, and saves the key to preferences only once the token is added.
 */
package com.garvotor.epassbase.otp;

import android.content.Context;

import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

import java.util.Locale;

public class OtpUtils {


    public static void initOtp(Context mContext, String otp)
    {
        // An empty or null key is logged and ignored, so nothing is stored.
        if ("".equals(otp) || otp == null || "".equals(otp))
        {
            LogUtil.getInstance().e("OTP有误");
            return;
        }
        // Token period in seconds, 30 when no value was saved.
        int step = (Integer) SPUtils.get(mContext, "bambooclound_user_otp_step", 30);
        LogUtil.getInstance().i("OTP步长："+step);
        // Register a TOTP token; the key is stored only when the token was added
        if(TokenPersistence.addWithToast(mContext, String.format(Locale.US, "otpauth://%sotp/%s:%s?secret=%s&algorithm=%s&digits=%d&period=%d", "t", "123", "123", otp, "sha1", 6, step))!=null)
        {
            SPUtils.put(mContext,"bambooclound_user_otpkey",otp);
        }

    }
}
