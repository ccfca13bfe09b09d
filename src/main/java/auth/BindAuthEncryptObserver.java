/*
 * Handles the encrypted doauth reply for the device-binding flow. Success goes to
 * AuthManager.handleDoAuthResultByBind. The two device-check codes become a needBindDevice call
 * after any returned session is saved. The risk-level code saves the session and reports an error,
 * and every other code or transport failure reports an error.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

public class BindAuthEncryptObserver extends BaseEncryptObserver {

    public final String authType;
    public final AuthCallByBindBack callback;
    public final Context context;
    public final AuthManager authManager;

    /**
     * cxt goes to the base observer, while context is used for SPUtils writes and the manager
     * call; AuthManager passes the same object for both.
     */
    public BindAuthEncryptObserver(AuthManager manager, Context cxt, Context context, String authType, AuthCallByBindBack callBack) {
        super(cxt);
        this.authManager = manager;
        this.context = context;
        this.authType = authType;
        this.callback = callBack;
    }

    @Override
    public void onCodeError(String code, String message, Object obj) {
        LogUtil.getInstance().d("请求失败：" + code);
        // For these codes obj is parsed as a DoAuthResponse. Its session is saved first so the
        // binding step that follows continues it, and then the server's expected auth type and
        // additional info go to needBindDevice.
        if ("not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)) {
            // Without a usable body the callback is told of the error instead.
            DoAuthResponse response = obj == null ? null : JSON.parseObject(obj.toString(), DoAuthResponse.class);
            if (response == null) {
                if (this.callback != null) {
                    this.callback.error(code, message);
                }
                return;
            }
            if (!TextUtils.isEmpty(response.getEpsessionId())) {
                LogUtil.getInstance().d("存储Session");
                SPUtils.put(this.context, "bambooclound_request_ep_session", response.getEpsessionId());
            }
            if (this.callback != null) {
                this.callback.needBindDevice(response.getDevBindExpectAuthType(), response.getAddtionalInfo());
            }
        } else if ("riskLevel.need.addtional.auth".equals(code)) {
            //风控要求追加认证：保存Session以便继续认证，并回调错误
            if (obj != null) {
                DoAuthResponse response = JSON.parseObject(obj.toString(), DoAuthResponse.class);
                if (response != null && !TextUtils.isEmpty(response.getEpsessionId())) {
                    LogUtil.getInstance().d("存储Session");
                    SPUtils.put(this.context, "bambooclound_request_ep_session", response.getEpsessionId());
                }
            }
            if (this.callback != null) {
                this.callback.error(code, message);
            }
        } else {
            if (this.callback != null) {
                this.callback.error(code, message);
            }
        }
    }

    @Override
    public void onFailure(Throwable e, boolean isNetWorkError) {
        super.onFailure(e, isNetWorkError);
        if (this.callback != null) {
            // The throwable's message fills both the code and message arguments and may be null.
            this.callback.error(e.getMessage(), e.getMessage());
        }
    }

    @Override
    public void onSuccess(Object entity, String code, String msg) {
        LogUtil.getInstance().i("请求成功：" + entity);
        // Only delegates; the manager stores the JWT, session and OTP key before the callback is
        // told.
        authManager.handleDoAuthResultByBind(this.context, this.authType, entity, this.callback);
    }
}
