/*
 * Facade that exposes one shared instance and passes each operation to
 * JwtRequestManager.getInstance(). Only setJwtString does its own work, writing a value through
 * SPUtils. Every request method hands its RequestListener straight through, so results come back
 * through onSuccess or onCodeError from the manager, not from this class.
 */
package com.garvotor.epasswork;

import android.content.Context;

import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.callback.RequestListener;

import work.JwtRequestManager;

public class EpassWorkSDK {
    /**
     * Created eagerly and public, so reading this field and calling Builder() give the same
     * object.
     */
    public static final EpassWorkSDK eaccount = new EpassWorkSDK();

    /**
     * Creates nothing: it always returns the one shared instance.
     */
    public static EpassWorkSDK Builder() {
        return eaccount;
    }

    /**
     * The key "bambooclound_jwt" is always written. A null or empty token stores "", so null never
     * reaches SPUtils. "".equals(token) is tested first and handles null without throwing.
     */
    public void setJwtString(Context context, String token) {
        if (!"".equals(token) && token != null)
            SPUtils.put(context, "bambooclound_jwt", token);
        else SPUtils.put(context, "bambooclound_jwt", "");
    }

    /**
     * Reads through JwtRequestManager, not SPUtils directly.
     */
    public String getJwtString(Context context) {
        return JwtRequestManager.getInstance().getJwt(context);
    }


    /**
     * 获取复合认证应用列表
     *
     * @param context
     * @param callBackInterface
     */
    public void getAuthAppList(Context context, RequestListener callBackInterface) {
        JwtRequestManager.getInstance().getUserAuthAppList(context, callBackInterface);
    }

    /**
     * 验证JWT
     *
     * @param context
     * @param callBackInterface
     */
    public void verifyJwt(final Context context, final RequestListener callBackInterface) {
        JwtRequestManager.getInstance().verifyJwt(context, callBackInterface);
    }


    /**
     * The ssoToken is passed to the manager's selectSubAccount unchanged.
     */
    public void querySubAccount(Context context, String ssoToken, final RequestListener callBackInterface) {
        JwtRequestManager.getInstance().selectSubAccount(context, ssoToken, callBackInterface);
    }

    /**
     * 获取AMToken
     *
     * @param context
     * @param subAccount        子账号
     * @param callBackInterface
     */
    public void getAmToken(final Context context, final String subAccount, final RequestListener callBackInterface) {
        JwtRequestManager.getInstance().getAmToken(context, subAccount, callBackInterface);
    }


    /**
     * 获取加密后的字符串
     */
    public void getEncryptString(Context context, String subAccount, String encryptType, final RequestListener callBackInterface) {
        JwtRequestManager.getInstance().getEncryptedString(context, subAccount, encryptType, callBackInterface);
    }


}
