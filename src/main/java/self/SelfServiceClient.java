/*
 * Client for the account self-service API, covering trusted devices, login and gesture passwords,
 * voice and face data, sessions and user lookup. Every public call ends in
 * sendRequestWithCallback. That method reads the app id, JWT and encryption setting from the SDK's
 * stored preferences, encrypts the body when the setting asks for it, posts on the io scheduler
 * and delivers on the main thread. Each feature has two forms: the plain one reports bare success
 * or a typed value, and the ByMessage one adds the server's code and message.
 */
package self;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassself.bean.AddFaceData;
import com.garvotor.epassself.bean.AddVoiceData;
import com.garvotor.epassself.bean.DeleteFaceData;
import com.garvotor.epassself.bean.DeleteGesturePasswordData;
import com.garvotor.epassself.bean.DeleteTrushDeviceData;
import com.garvotor.epassself.bean.DeleteVoiceData;
import com.garvotor.epassself.bean.GetAuthStatusResponse;
import com.garvotor.epassself.bean.GetTrustDeviceList;
import com.garvotor.epassself.bean.GetTrustDeviceResponse;
import com.garvotor.epassself.bean.GetUserInfoData;
import com.garvotor.epassself.bean.GetUserNameByEncryptData;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.epassself.bean.LogoutSessionData;
import com.garvotor.epassself.bean.ModifyDeviceRemarkData;
import com.garvotor.epassself.bean.ModifyGestureData;
import com.garvotor.epassself.bean.ModifyPasswordData;
import com.garvotor.epassself.bean.SaveGesturePasswordData;
import com.garvotor.epassself.bean.SendVerCodeByForgotPwdData;
import com.garvotor.epassself.bean.UpdatePwdByVerCodeData;
import com.garvotor.epassself.bean.ViewTokenResponse;
import com.garvotor.epassself.callback.CommonResultByMessageListener;
import com.garvotor.epassself.callback.CommonResultListener;
import com.garvotor.epassself.callback.GetAuthTypeStatusListener;
import com.garvotor.epassself.callback.GetTrustDeviceListByMessageListener;
import com.garvotor.epassself.callback.GetTrustDeviceListListener;
import com.garvotor.epassself.callback.GetUserInfoByMessageListener;
import com.garvotor.epassself.callback.GetUserInfoListener;
import com.garvotor.epassself.callback.GetViewTokenByMessageListener;
import com.garvotor.epassself.callback.GetViewTokenListener;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the shared instance. Each call reads the stored preferences when it runs,
 * so a login or logout between calls changes what the next call sends.
 */
public class SelfServiceClient implements AccountApi {
    /**
     * Created eagerly when the class loads; getInstance only returns it.
     */
    public static final SelfServiceClient instance = new SelfServiceClient();

    public static SelfServiceClient getInstance() {
        return instance;
    }

    /**
     * 修改设备备注
     *
     * @param context
     * @param deviceId 设备ID
     * @param remark   新备注
     * @param listener 成功、失败回调
     */
    public void updateDeviceRemark(Context context, String deviceId, String remark, final CommonResultListener listener) {
        // SPUtils.get falls back to an empty string, so both a never-stored and a cleared JWT end
        // up here. The listener then gets "NoJwt" at once, on the calling thread, and nothing is
        // sent.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // deviceId names the device whose remark changes and remark is the new text; they go into
        // the body in that order.
        ModifyDeviceRemarkData data = new ModifyDeviceRemarkData(deviceId, remark);
        // Only onMessageSuccess and onMessageError are overridden. ResultCallback's defaults
        // forward onSuccessWithMessage and onError to them, so the result arrives whichever pair
        // the response handler calls.
        sendRequestWithCallback(context, data, "api/v3/outDevice/update", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object response, String code, String message) {
                // The reply body is discarded; the plain listener only learns that the call
                // succeeded.
                listener.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                // Any failure the response handler reports arrives here with its code and message.
                listener.error(code, message);
            }
        });
    }

    /**
     * 修改设备备注
     *
     * @param context
     * @param deviceId 设备ID
     * @param remark   新备注
     * @param listener 成功、失败回调
     */
    public void updateDeviceRemarkByMessage(Context context, String deviceId, String remark, final CommonResultByMessageListener listener) {
        // Same guard and request as updateDeviceRemark; only the listener type differs.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        ModifyDeviceRemarkData data = new ModifyDeviceRemarkData(deviceId, remark);
        sendRequestWithCallback(context, data, "api/v3/outDevice/update", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object response, String code, String message) {
                // Unlike the plain form, the server's code and message are passed on with the
                // success.
                listener.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    /**
     * 查看安全设备
     *
     * @param userId
     * @param typeId
     * @param listener
     */
    public void getTrustDeviceList(Context context, String userId, String typeId, GetTrustDeviceListListener listener) {
        // Delegates with an empty outDeviceId, so the JWT check and the request are those of
        // fetchTrustDevices.
        fetchTrustDevices(context, userId, "", typeId, listener);
    }

    /**
     * 查看安全设备
     *
     * @param userId
     * @param typeId
     * @param listener
     */
    public void getTrustDeviceListByMessage(Context context, String userId, String typeId, GetTrustDeviceListByMessageListener listener) {
        // ByMessage counterpart: delegates to fetchTrustDevicesByMessage, also with an empty
        // outDeviceId.
        fetchTrustDevicesByMessage(context, userId, "", typeId, listener);
    }

    /**
     * 删除安全设备
     *
     * @param context
     * @param userId
     * @param outDeviceId
     * @param listener
     */
    public void deleteTrustDevice(Context context, final String userId, final String outDeviceId, final CommonResultListener listener) {
        // Refuses with NoJwt before anything else when no JWT is stored.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // The local device id is fetched from the SDK on every call. It is sent after userId and
        // the target outDeviceId, in that constructor order.
        final String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        DeleteTrushDeviceData data = new DeleteTrushDeviceData(userId, outDeviceId, deviceId);

        sendRequestWithCallback(context, data, "api/v3/outDevice/delete", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object response, String code, String message) {
                // The plain listener gets no data on success.
                listener.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    /**
     * 删除安全设备
     *
     * @param context
     * @param userId
     * @param outDeviceId
     * @param listener
     */
    public void deleteTrustDeviceByMessage(Context context, final String userId, final String outDeviceId, final CommonResultByMessageListener listener) {
        // Same JWT guard and body as deleteTrustDevice.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        final String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        DeleteTrushDeviceData data = new DeleteTrushDeviceData(userId, outDeviceId, deviceId);

        sendRequestWithCallback(context, data, "api/v3/outDevice/delete", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object response, String code, String message) {
                // The server's code and message reach the listener on success.
                listener.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    /**
     * 修改登录密码接口
     *
     * @param oldPwd
     * @param password
     * @param listener
     */
    public void changePassword(Context context, String oldPwd, String password, final CommonResultListener listener) {
        // ModifyPasswordData takes the new password first and the old one second, the reverse of
        // this method's parameters; swapping them would put each value in the other field.
        ModifyPasswordData data = new ModifyPasswordData(password, oldPwd);
        // There is no JWT guard here, so the request goes out with whatever JWT is stored, empty
        // included, in its headers.
        sendRequestWithCallback(context, data, "api/v3/user/userPwdUpdate", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                listener.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    /**
     * 修改登录密码接口
     *
     * @param oldPwd
     * @param password
     * @param listener
     */
    public void changePasswordByMessage(Context context, String oldPwd, String password, final CommonResultByMessageListener listener) {
        // Same argument order as in changePassword: new password, then old.
        ModifyPasswordData data = new ModifyPasswordData(password, oldPwd);
        sendRequestWithCallback(context, data, "api/v3/user/userPwdUpdate", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                // Forwards the server's code and message on success.
                listener.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    // 以下api/v3/user/authinfo相关接口是有关密码或者手势等登入认证授权相关接口

    /**
     * @param phoneNum 手机号
     * @param callback
     * @功能描述 发送重设密码验证码
     */
    public void sendResetPasswordCode(Context context, String phoneNum, final CommonResultListener callback) {
        // The phone number is sent with a fixed SMS template name. There is no JWT guard, so the
        // request is made even when none is stored.
        SendVerCodeByForgotPwdData data = new SendVerCodeByForgotPwdData(phoneNum, "sms.send.resetpwd.template");
        sendRequestWithCallback(context, data, "api/v3/user/sendVerificationCode", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                // The reply body is not read; only success is reported.
                callback.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * 发送重设密码验证码
     *
     * @param phoneNum
     * @param callback
     */
    public void sendResetPasswordCodeByMessage(Context context, String phoneNum, final CommonResultByMessageListener callback) {
        // Builds the same body as sendResetPasswordCode, template name included.
        SendVerCodeByForgotPwdData data = new SendVerCodeByForgotPwdData(phoneNum, "sms.send.resetpwd.template");
        sendRequestWithCallback(context, data, "api/v3/user/sendVerificationCode", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(final Object responseJson, String code, String message) {
                // Code and message from the reply are passed on.
                callback.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param phoneNum
     * @param verificationCode
     * @param newPwd
     * @param callback
     * @功能描述 验证码重设密码接口
     */
    public void updatePasswordByVerificationCode(Context context, String phoneNum, String verificationCode, String newPwd, final CommonResultListener callback) {
        // The body fields go in the order phone number, verification code, new password. Like the
        // reset-code call, there is no JWT guard.
        UpdatePwdByVerCodeData data = new UpdatePwdByVerCodeData(phoneNum, verificationCode, newPwd);
        sendRequestWithCallback(context, data, "api/v3/user/userPwdUpdateByVerificationCode", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                callback.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });

    }

    /**
     * @param phoneNum
     * @param verificationCode
     * @param newPwd
     * @param callback
     * @功能描述 验证码重设密码接口
     */
    public void updatePasswordByVerificationCodeByMessage(Context context, String phoneNum, String verificationCode, String newPwd, final CommonResultByMessageListener callback) {
        // ByMessage counterpart with the same body and no JWT guard.
        UpdatePwdByVerCodeData data = new UpdatePwdByVerCodeData(phoneNum, verificationCode, newPwd);
        sendRequestWithCallback(context, data, "api/v3/user/userPwdUpdateByVerificationCode", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                // The server's code and message reach the caller on success.
                callback.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });

    }


    /**
     * @param gesturePassword
     * @param callback
     * @功能描述 新增手势密码
     */
    public void saveGesturePassword(Context context, final String gesturePassword, final CommonResultListener callback) {
        // The stored auth type decides the path. Empty or the online value sends the gesture to
        // the server; any other value uses the offline store in preferences and sends nothing.
        String authType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        LogUtil.getInstance().d("saveGesturePassword authType:" + authType);
        if ("".equals(authType) || "global_auth_type_online".equals(authType)) {
            //以在线方式登入
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            // The online path still needs a JWT; without one the callback gets NoJwt and nothing
            // else happens.
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            // The request needs the user id, which is read from the JWT payload rather than passed
            // in.
            JwtDecodeData jwtDecodeData = decodeJwt(context);
            if (jwtDecodeData == null) {
                return;
            }
            // In the body the gesture comes first and the user id second.
            SaveGesturePasswordData data = new SaveGesturePasswordData(gesturePassword, jwtDecodeData.getUserid());
            sendRequestWithCallback(context, data, "api/v3/user/authinfo/saveGesturePassword", true, new ResultCallback() {
                @Override
                public void onMessageSuccess(Object responseJson, String code, String message) {
                    callback.success();
                }

                @Override
                public void onMessageError(String code, String message) {
                    callback.error(code, message);
                }
            });
        } else {
            //以本地用户名为登入方式
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            // Offline, the gesture is kept under the offline user name followed by a fixed suffix,
            // so each offline user has a separate slot, and an empty value means none is set. The
            // slot is read here, before the user name is checked.
            String offlineGlobalAuthType = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
            // Without an offline user name the call fails with code "-1". On the offline path a
            // null callback is tolerated.
            if ("".equals(offlineUserName)) {
                //没有设置离线用户名
                if (callback != null) {
                    callback.error("-1", "没有设置离线用户名");
                }
            } else {
                // Saving only fills an empty slot and an existing gesture makes it fail, so
                // changing one goes through updateGesturePassword and clearing one through
                // removeGesturePassword.
                if (offlineGlobalAuthType.equals("")) {
                    //没有设置密码，可以新增
                    SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", gesturePassword);
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    //已经有设置密码，不能新增
                    if (callback != null) {
                        callback.error("-1", "已经含有手势密码，无法新增");
                    }
                }
            }

        }

    }

    /**
     * @param gesturePassword
     * @param callback
     * @功能描述 新增手势密码
     */
    public void saveGesturePasswordByMessage(Context context, final String gesturePassword, final CommonResultByMessageListener callback) {
        // Same path choice as saveGesturePassword; only the success callbacks differ.
        String authType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        LogUtil.getInstance().d("saveGesturePassword authType:" + authType);
        if ("".equals(authType) || "global_auth_type_online".equals(authType)) {
            //以在线方式登入
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            // The user id comes from the JWT payload, as in the plain form.
            JwtDecodeData jwtDecodeData = decodeJwt(context);
            if (jwtDecodeData == null) {
                return;
            }
            SaveGesturePasswordData data = new SaveGesturePasswordData(gesturePassword, jwtDecodeData.getUserid());
            sendRequestWithCallback(context, data, "api/v3/user/authinfo/saveGesturePassword", true, new ResultCallback() {
                @Override
                public void onMessageSuccess(Object responseJson, String code, String message) {
                    callback.success(code, message);
                }

                @Override
                public void onMessageError(String code, String message) {
                    callback.error(code, message);
                }
            });
        } else {
            //以本地用户名为登入方式
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            // The slot key is built the same way in every gesture call here; they must all agree
            // on it, or they would read and write different slots.
            String offlineGlobalAuthType = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
            if ("".equals(offlineUserName)) {
                //没有设置离线用户名
                if (callback != null) {
                    callback.error("-1", "没有设置离线用户名");
                }
            } else {
                if (offlineGlobalAuthType.equals("")) {
                    //没有设置密码，可以新增
                    SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", gesturePassword);
                    if (callback != null) {
                        // With no server reply, the offline path reports its own code "1" and a
                        // fixed message.
                        callback.success("1", "修改成功");
                    }
                } else {
                    //已经有设置密码，不能新增
                    if (callback != null) {
                        callback.error("-1", "已经含有手势密码，无法新增");
                    }
                }
            }

        }

    }


    /**
     * @param newGesturePassword
     * @param oldGesturePassword
     * @param callback
     * @功能描述 修改手势密码
     */
    public void updateGesturePassword(Context context, final String oldGesturePassword, final String newGesturePassword, final CommonResultListener callback) {
        // Online when the stored auth type is empty or the online value, offline otherwise, the
        // same rule as in saving.
        String authType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        if ("".equals(authType) || "global_auth_type_online".equals(authType)) {
            //以在线方式登入
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            // The old gesture comes first and the new one second. Unlike save and remove, this
            // request carries no user id from the JWT.
            ModifyGestureData updateGesturePasswordData = new ModifyGestureData(oldGesturePassword, newGesturePassword);
            sendRequestWithCallback(context, updateGesturePasswordData, "api/v3/user/authinfo/updateGesturePassword", true, new ResultCallback() {
                @Override
                public void onMessageSuccess(Object responseJson, String code, String message) {
                    callback.success();
                }

                @Override
                public void onMessageError(String code, String message) {
                    callback.error(code, message);
                }
            });
        } else {
            //以本地用户名为登入方式
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            // Reads the stored offline gesture from the user-specific slot before checking that a
            // user name is set.
            String offlineGlobalAuthType = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
            if ("".equals(offlineUserName)) {
                //没有设置离线用户名
                if (callback != null) {
                    callback.error("-1", "没有设置离线用户名");
                }
            } else {
                // An offline update has three outcomes. Nothing stored gives an error, a stored
                // value equal to oldGesturePassword is replaced, and any other stored value is
                // refused with code "-1".
                if (offlineGlobalAuthType.equals("")) {
                    //没有设置手势密码
                    if (callback != null) {
                        callback.error("-1", "没有设置过手势密码");
                    }
                } else {
                    // The comparison uses String.equals, so it is exact; a null oldGesturePassword
                    // simply does not match.
                    if (offlineGlobalAuthType.equals(oldGesturePassword)) {
                        //检查旧的手势密码是否一致
                        SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", newGesturePassword);
                        if (callback != null) {
                            callback.success();
                        }
                    } else {
                        if (callback != null) {
                            callback.error("-1", "旧手势密码和检验密码不一致");
                        }
                    }
                }
            }
        }
    }

    /**
     * @param newGesturePassword
     * @param oldGesturePassword
     * @param callback
     * @功能描述 修改手势密码
     */
    public void updateGesturePasswordByMessage(Context context, final String oldGesturePassword, final String newGesturePassword, final CommonResultByMessageListener callback) {
        // Mirror of updateGesturePassword. Successes carry a code and message, and on the offline
        // path these are fixed.
        String authType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        if ("".equals(authType) || "global_auth_type_online".equals(authType)) {
            //以在线方式登入
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            ModifyGestureData updateGesturePasswordData = new ModifyGestureData(oldGesturePassword, newGesturePassword);
            sendRequestWithCallback(context, updateGesturePasswordData, "api/v3/user/authinfo/updateGesturePassword", true, new ResultCallback() {
                @Override
                public void onMessageSuccess(Object responseJson, String code, String message) {
                    callback.success(code, message);
                }

                @Override
                public void onMessageError(String code, String message) {
                    callback.error(code, message);
                }
            });
        } else {
            //以本地用户名为登入方式
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            String offlineGlobalAuthType = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
            if ("".equals(offlineUserName)) {
                //没有设置离线用户名
                if (callback != null) {
                    callback.error("-1", "没有设置离线用户名");
                }
            } else {
                if (offlineGlobalAuthType.equals("")) {
                    //没有设置手势密码
                    if (callback != null) {
                        callback.error("-1", "没有设置过手势密码");
                    }
                } else {
                    if (offlineGlobalAuthType.equals(oldGesturePassword)) {
                        //检查旧的手势密码是否一致
                        SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", newGesturePassword);
                        if (callback != null) {
                            callback.success("1", "修改成功");
                        }
                    } else {
                        if (callback != null) {
                            callback.error("-1", "旧手势密码和检验密码不一致");
                        }
                    }

                }
            }
        }

    }

    /**
     * @param oldGesturePassword
     * @param callback
     * @功能描述 删除手势密码
     */
    public void removeGesturePassword(Context context, final String oldGesturePassword, final CommonResultListener callback) {
        // Same online or offline choice as the other gesture calls.
        String authType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        if ("".equals(authType) || "global_auth_type_online".equals(authType)) {
            //以在线方式登入
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            // Removing online needs the user id, taken from the JWT payload.
            JwtDecodeData jwtDecodeData = decodeJwt(context);
            if (jwtDecodeData == null) {
                return;
            }
            // In the body the old gesture comes first and the user id second.
            DeleteGesturePasswordData data = new DeleteGesturePasswordData(oldGesturePassword, jwtDecodeData.getUserid());
            sendRequestWithCallback(context, data, "api/v3/user/authinfo/removeGesturePassword", true, new ResultCallback() {
                @Override
                public void onMessageSuccess(Object responseJson, String code, String message) {
                    callback.success();
                }

                @Override
                public void onMessageError(String code, String message) {
                    callback.error(code, message);
                }
            });
        } else {
            //以本地用户名为登入方式
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            // Offline removal needs an offline user name, and its error text differs from the one
            // in the save and update calls.
            if ("".equals(offlineUserName)) {
                //没有设置离线用户名
                if (callback != null) {
                    callback.error("-1", "目前还未设置离线用户名");
                }
            } else {
                String offlineGlobalAuthType = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
                // A stored gesture must equal oldGesturePassword. When nothing is stored the check
                // is skipped and the call still succeeds, leaving the slot empty.
                if (!"".equals(offlineGlobalAuthType) && !offlineGlobalAuthType.equals(oldGesturePassword)) {
                    if (callback != null) {
                        callback.error("-1", "旧手势密码和检验密码不一致");
                    }
                    return;
                }
                // Removal writes an empty string rather than deleting the key, and empty is what
                // the other gesture calls read as not set.
                SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", "");
                if (callback != null) {
                    callback.success();
                }
            }

        }

    }

    /**
     * @param oldGesturePassword
     * @param callback
     * @功能描述 删除手势密码
     */
    public void removeGesturePasswordByMessage(Context context, final String oldGesturePassword, final CommonResultByMessageListener callback) {
        // Mirror of removeGesturePassword; offline success reports code "1".
        String authType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        if ("".equals(authType) || "global_auth_type_online".equals(authType)) {
            //以在线方式登入
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            JwtDecodeData jwtDecodeData = decodeJwt(context);
            if (jwtDecodeData == null) {
                return;
            }
            DeleteGesturePasswordData data = new DeleteGesturePasswordData(oldGesturePassword, jwtDecodeData.getUserid());
            sendRequestWithCallback(context, data, "api/v3/user/authinfo/removeGesturePassword", true, new ResultCallback() {
                @Override
                public void onMessageSuccess(Object responseJson, String code, String message) {
                    callback.success(code, message);
                }

                @Override
                public void onMessageError(String code, String message) {
                    callback.error(code, message);
                }
            });
        } else {
            //以本地用户名为登入方式
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            if ("".equals(offlineUserName)) {
                //没有设置离线用户名
                if (callback != null) {
                    callback.error("-1", "目前还未设置离线用户名");
                }
            } else {
                String offlineGlobalAuthType = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
                if (!"".equals(offlineGlobalAuthType) && !offlineGlobalAuthType.equals(oldGesturePassword)) {
                    if (callback != null) {
                        callback.error("-1", "旧手势密码和检验密码不一致");
                    }
                    return;
                }
                SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", "");
                if (callback != null) {
                    callback.success("1", "修改成功");
                }
            }

        }

    }

    /**
     * @param callback
     * @功能描述 获取授权类型状态
     */
    public void getAuthTypeStatus(Context context, final GetAuthTypeStatusListener callback) {
        // The body is an empty object. There is no JWT guard, so the request goes out even when
        // none is stored.
        sendRequestWithCallback(context, new Object(), "api/v3/user/authinfo/viewStatus", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                // The reply object is turned back into text with toString and parsed by fastjson.
                // The listener gets the voice, face and gesture flags in that order.
                GetAuthStatusResponse data = JSON.parseObject(responseJson.toString(), GetAuthStatusResponse.class);
                callback.success(data.isVoice(), data.isFace(), data.isGesture());
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }


    /**
     * @param userId
     * @param outDeviceId
     * @param callback
     * @功能描述 获取可信设备列表
     */
    public void fetchTrustDevices(Context context, String userId, String outDeviceId, String typeId, final GetTrustDeviceListListener callback) {
        // Guarded by the stored JWT, like the other device calls.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // The body fields go in the order userId, outDeviceId, typeId. An empty outDeviceId is
        // what the getTrustDeviceList wrappers pass.
        GetTrustDeviceList getTrustDeviceListData = new GetTrustDeviceList(userId, outDeviceId, typeId);
        sendRequestWithCallback(context, getTrustDeviceListData, "api/v3/outDevice/list", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                // Parsed from the reply text; only the inner list from getData() reaches the
                // listener.
                GetTrustDeviceResponse data = JSON.parseObject(responseJson.toString(), GetTrustDeviceResponse.class);
                callback.success(data.getData());
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param userId
     * @param outDeviceId
     * @param callback
     * @功能描述 获取可信设备列表
     */
    public void fetchTrustDevicesByMessage(Context context, String userId, String outDeviceId, String typeId, final GetTrustDeviceListByMessageListener callback) {
        // ByMessage form of fetchTrustDevices with the same guard and body.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        GetTrustDeviceList getTrustDeviceListData = new GetTrustDeviceList(userId, outDeviceId, typeId);
        sendRequestWithCallback(context, getTrustDeviceListData, "api/v3/outDevice/list", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                GetTrustDeviceResponse data = JSON.parseObject(responseJson.toString(), GetTrustDeviceResponse.class);
                // The list comes first, then the server's code and message.
                callback.success(data.getData(), code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

//============以下api/v3/userInfo相关接口是有关授权验证

    /**
     * @param context
     * @param id
     * @param callback
     * @功能描述 获取用户信息
     */
    public void getUserInfo(Context context, int id, final GetUserInfoListener callback) {
        // No JWT guard; the id is wrapped into the body as given.
        GetUserInfoData data = new GetUserInfoData(id);
        sendRequestWithCallback(context, data, "api/v3/user/userInfo", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                // The listener gets the reply as raw text, not parsed, and reads it however it
                // needs.
                callback.success(responseJson.toString());
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }


    /**
     * @param voices
     * @param names
     * @param callback
     * @功能描述 新增声纹信息
     */
    public void addVoiceInfo(Context context, List<String> voices, List<String> names, final CommonResultListener callback) {
        // Voice data needs a stored JWT; without one the call stops with NoJwt.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        List<AddVoiceData.DatasBean> datas = new ArrayList<>();
        // Voices and names are paired by index. names must hold at least as many entries as
        // voices, extra names are ignored, and an empty voices list sends an empty data list.
        for (int i = 0; i < voices.size(); i++) {
            // DatasBean takes the name first and the voice second.
            AddVoiceData.DatasBean datasBean = new AddVoiceData.DatasBean(names.get(i), voices.get(i));
            datas.add(datasBean);
        }
        // The whole list goes in a single request, together with the SDK's device id.
        AddVoiceData data = new AddVoiceData(EpassBaseSDK.Builder().getDeviceID(context), datas);
        sendRequestWithCallback(context, data, "api/v3/userInfo/voiceInfoAdd", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                callback.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param callback
     * @功能描述 删除声纹信息
     */
    public void deleteVoiceInfo(Context context, final CommonResultListener callback) {
        // Deleting voice data is guarded by the stored JWT.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // The body holds only the SDK's device id; no user id is read from the JWT.
        DeleteVoiceData data = new DeleteVoiceData(EpassBaseSDK.Builder().getDeviceID(context));
        sendRequestWithCallback(context, data, "api/v3/userInfo/voiceInfoDelete", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                callback.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param voices
     * @param names
     * @param callback
     * @功能描述 新增声纹信息
     */
    public void addVoiceInfoByMessage(Context context, List<String> voices, List<String> names, final CommonResultByMessageListener callback) {
        // Same guard and pairing as addVoiceInfo.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        List<AddVoiceData.DatasBean> datas = new ArrayList<>();
        // Same pairing rule by index: names.size() must be at least voices.size().
        for (int i = 0; i < voices.size(); i++) {
            AddVoiceData.DatasBean datasBean = new AddVoiceData.DatasBean(names.get(i), voices.get(i));
            datas.add(datasBean);
        }
        AddVoiceData data = new AddVoiceData(EpassBaseSDK.Builder().getDeviceID(context), datas);
        sendRequestWithCallback(context, data, "api/v3/userInfo/voiceInfoAdd", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(final Object responseJson, String code, String message) {
                callback.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param callback
     * @功能描述 删除声纹信息
     */
    public void deleteVoiceInfoByMessage(Context context, final CommonResultByMessageListener callback) {
        // Same guard as deleteVoiceInfo.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // The body is again just the device id.
        DeleteVoiceData data = new DeleteVoiceData(EpassBaseSDK.Builder().getDeviceID(context));
        sendRequestWithCallback(context, data, "api/v3/userInfo/voiceInfoDelete", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(final Object responseJson, String code, String message) {
                callback.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param faces
     * @param callback
     * @功能描述 新增人脸信息
     */
    public void addFaceInfo(Context context, List<String> faces, final CommonResultListener callback) {
        // Face data needs a stored JWT; without one the call stops with NoJwt.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        List<AddFaceData.DatasBean> datas = new ArrayList<>();
        // One entry per face string, in list order; an empty list still sends a request with no
        // entries.
        for (String face : faces) {
            AddFaceData.DatasBean datasBean = new AddFaceData.DatasBean(face);
            datas.add(datasBean);
        }
        // Sent together with the SDK's device id.
        AddFaceData data = new AddFaceData(EpassBaseSDK.Builder().getDeviceID(context), datas);
        sendRequestWithCallback(context, data, "api/v3/userInfo/faceInfoAdd", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                callback.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param faces
     * @param callback
     * @功能描述 新增人脸信息
     */
    public void addFaceInfoByMessage(Context context, List<String> faces, final CommonResultByMessageListener callback) {
        // Same guard and entries as addFaceInfo.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        List<AddFaceData.DatasBean> datas = new ArrayList<>();
        for (String face : faces) {
            AddFaceData.DatasBean datasBean = new AddFaceData.DatasBean(face);
            datas.add(datasBean);
        }
        AddFaceData data = new AddFaceData(EpassBaseSDK.Builder().getDeviceID(context), datas);
        sendRequestWithCallback(context, data, "api/v3/userInfo/faceInfoAdd", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(final Object responseJson, String code, String message) {
                callback.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param callback
     * @功能描述 删除人脸信息
     */
    public void deleteFaceInfo(Context context, final CommonResultListener callback) {
        // Guarded by the stored JWT like the other face and voice calls.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // The body carries only the device id.
        DeleteFaceData data = new DeleteFaceData(EpassBaseSDK.Builder().getDeviceID(context));
        sendRequestWithCallback(context, data, "api/v3/userInfo/faceInfoDelete", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                callback.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param callback
     * @功能描述 删除人脸信息
     */
    public void deleteFaceInfoByMessage(Context context, final CommonResultByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Same body as deleteFaceInfo.
        DeleteFaceData data = new DeleteFaceData(EpassBaseSDK.Builder().getDeviceID(context));
        sendRequestWithCallback(context, data, "api/v3/userInfo/faceInfoDelete", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(final Object responseJson, String code, String message) {
                callback.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param encryptData
     * @param callback
     * @功能描述 根据加密数据获取用户名
     */
    public void getUserNameByEncrypt(Context context, String encryptData, final GetUserInfoListener callback) {
        // Needs a stored JWT; without one the call stops with NoJwt.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // The device id comes first, then the encrypted data exactly as received.
        GetUserNameByEncryptData data = new GetUserNameByEncryptData(EpassBaseSDK.Builder().getDeviceID(context), encryptData);
        sendRequestWithCallback(context, data, "api/v3/getUserName", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                // The reply reaches the listener as raw text.
                callback.success(responseJson.toString());
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * @param encryptData
     * @功能描述 根据加密数据获取用户名
     */
    public void getUserNameByEncryptByMessage(Context context, String encryptData, final GetUserInfoByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Same body as getUserNameByEncrypt.
        GetUserNameByEncryptData data = new GetUserNameByEncryptData(EpassBaseSDK.Builder().getDeviceID(context), encryptData);
        sendRequestWithCallback(context, data, "api/v3/getUserName", true, new ResultCallback() {

            @Override
            public void onMessageSuccess(final Object responseJson, String code, String message) {
                // The raw reply text comes first, then the server's code and message.
                callback.success(responseJson.toString(), code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                callback.error(code, message);
            }
        });
    }

    /**
     * 解析jwt的值
     *
     * @param context
     * @return
     */
    @Nullable
    public JwtDecodeData decodeJwt(Context context) {
        // Decodes only the payload part of the stored JWT and does not check its signature.
        // Returns null when no JWT is stored.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        JwtDecodeData jwtDecodeData;
        if (!"".equals(jwt)) {
            // split takes a regular expression, so the dot is escaped.
            String[] split_string = jwt.split("\\.");
            // Index 1 is the payload in header.payload.signature.
            String base64EncodedBody = split_string[1];
            // URL_SAFE matches the alphabet JWT parts use, and new String decodes the bytes with
            // the platform default charset.
            String body = new String(Base64.decode(base64EncodedBody, Base64.URL_SAFE));
            // fastjson maps the payload JSON onto JwtDecodeData; the callers in this class read
            // only getUserid().
            jwtDecodeData = JSON.parseObject(body, JwtDecodeData.class);
        } else {
            return null;
        }
        return jwtDecodeData;
    }

    /**
     * 主动登出会话
     *
     * @param context
     * @param sessionId
     * @param listener
     */
    public void logOffSession(Context context, final String sessionId, final CommonResultListener listener) {
        // Needs a stored JWT; the user id for the body then comes from its payload through
        // decodeJwt.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        final JwtDecodeData jwtDecodeData;
        if ("".equals(jwt)) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        } else {
            jwtDecodeData = decodeJwt(context);
            if (jwtDecodeData == null) {
                return;
            }
        }
        // In the body the user id comes first and the session to end second.
        LogoutSessionData data = new LogoutSessionData(jwtDecodeData.getUserid(), sessionId);

        sendRequestWithCallback(context, data, "api/v3/session/logOffSession", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String
                    message) {
                listener.success();
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    /**
     * 主动登出会话
     *
     * @param context
     * @param sessionId
     * @param listener
     */
    public void logOffSessionByMessage(Context context, final String sessionId, final CommonResultByMessageListener listener) {
        // ByMessage form with the same guard and body.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        final JwtDecodeData jwtDecodeData;
        if ("".equals(jwt)) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        } else {
            jwtDecodeData = decodeJwt(context);
            if (jwtDecodeData == null) {
                return;
            }
        }
        // The user id comes from the payload decoded just above.
        LogoutSessionData data = new LogoutSessionData(jwtDecodeData.getUserid(), sessionId);
        sendRequestWithCallback(context, data, "api/v3/session/logOffSession", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String
                    message) {
                listener.success(code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    /**
     * @param listener
     * @功能描述 查看token详情
     */
    public void getViewToken(Context context, final GetViewTokenListener listener) {
        // Viewing token details needs a stored JWT.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // An empty object is the whole body.
        Object data = new Object();
        sendRequestWithCallback(context, data, "api/v3/session/viewTokenDetail", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(Object responseJson, String code, String message) {
                // Only the session list from the parsed reply is passed to getSessions.
                ViewTokenResponse viewTokenData = JSON.parseObject(responseJson.toString(), ViewTokenResponse.class);
                listener.getSessions(viewTokenData.getSessionList());
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    /**
     * @param listener
     * @功能描述 查看token详情
     */
    public void getViewTokenByMessage(Context context, final GetViewTokenByMessageListener listener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Same empty body as getViewToken.
        Object data = new Object();
        sendRequestWithCallback(context, data, "api/v3/session/viewTokenDetail", true, new ResultCallback() {
            @Override
            public void onMessageSuccess(final Object responseJson, String code, String message) {
                ViewTokenResponse viewTokenData = JSON.parseObject(responseJson.toString(), ViewTokenResponse.class);
                // The session list comes first, then the server's code and message.
                listener.getSessions(viewTokenData.getSessionList(), code, message);
            }

            @Override
            public void onMessageError(String code, String message) {
                listener.error(code, message);
            }
        });
    }

    /**
     * 发送网络请求，结果通过ResultCallback回调
     *
     * @param data
     * @param url
     * @param withAuthHeaders 是否在请求中携带appId和jwt
     * @param callback
     */
    public final <T> void sendRequestWithCallback(Context context, final T data, String url, boolean withAuthHeaders, final ResultCallback callback) {
        // Encryption is a stored SDK setting read on every call, so the same request can go out
        // encrypted or plain depending on it.
        boolean encrypted = SPUtils.isEncrytContent(context);
        // The API service is obtained from the SDK on each call.
        SelfApiService apiService = EpassBaseSDK.Builder().getAPi(context, SelfApiService.class);
        // appId and JWT are always read but only sent when withAuthHeaders is true; an empty
        // stored value is sent as it is.
        String appId = (String) SPUtils.get(context, "bambooclound_app_id", "");
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (encrypted) {
            // Encrypted mode serialises data with fastjson, then encrypts that text through the
            // SDK with the stored key.
            String content = JSON.toJSONString(data);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            EncrypteData encrypte = new EncrypteData(EpassBaseSDK.Builder().encryt(content, key));
            // withAuthHeaders selects the overload that adds the app id and JWT; every call in
            // this class passes true.
            Observable<EncrypteData> request = withAuthHeaders ? apiService.postForEncrypted(url, encrypte, appId, jwt) : apiService.postForEncrypted(url, encrypte);
            // The network work runs on io and the callback wrapper runs on the main thread, so
            // listeners can update the UI directly.
            request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EncryptedMessageCallback(this, context, callback));
        } else {
            // Plain mode posts the data object unchanged and expects a BaseResponse wrapper in
            // return.
            Observable<BaseResponse<Object>> request = withAuthHeaders ? apiService.postForResponse(url, data, appId, jwt) : apiService.postForResponse(url, data);
            request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PlainMessageCallback(this, context, callback));
        }
    }

    /**
     * 发送网络请求，结果通过DataCallback回调
     *
     * @param data
     * @param url
     * @param withAuthHeaders 是否在请求中携带appId和jwt
     * @param callback
     */
    public final <T> void sendRequest(Context context, final T data, String url, boolean withAuthHeaders, final DataCallback callback) {
        // Same steps as sendRequestWithCallback, but the reply goes to a DataCallback through the
        // Result wrappers.
        boolean encrypted = SPUtils.isEncrytContent(context);
        SelfApiService apiService = EpassBaseSDK.Builder().getAPi(context, SelfApiService.class);
        String appId = (String) SPUtils.get(context, "bambooclound_app_id", "");
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (encrypted) {
            String content = JSON.toJSONString(data);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            EncrypteData encrypte = new EncrypteData(EpassBaseSDK.Builder().encryt(content, key));
            Observable<EncrypteData> request = withAuthHeaders ? apiService.postForEncrypted(url, encrypte, appId, jwt) : apiService.postForEncrypted(url, encrypte);
            request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EncryptedResultCallback(this, context, callback));
        } else {
            Observable<BaseResponse<Object>> request = withAuthHeaders ? apiService.postForResponse(url, data, appId, jwt) : apiService.postForResponse(url, data);
            request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PlainResultCallback(this, context, callback));
        }
    }

}
