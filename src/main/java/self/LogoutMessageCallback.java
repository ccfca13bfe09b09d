/*
 * Completes a logout request whose result carries a code and message. It parses rawData into
 * LogoutSessionResponse and clears the stored user info when the logged-out token equals the
 * eptoken from the decoded JWT data. Only after that does it pass the code and message to the
 * CommonResultByMessageListener. Failures go straight to the listener and clear nothing.
 */
package self;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassUtils;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.epassself.bean.LogoutSessionResponse;
import com.garvotor.epassself.callback.CommonResultByMessageListener;

public class LogoutMessageCallback implements AccountApi.ResultCallback{
    public final AccountApi repository;
    /**
     * equals is called on this token, so it must be non-null, and jwtData must be non-null too.
     */
    public final String token;
    public final JwtDecodeData jwtData;
    public final Context context;
    public final CommonResultByMessageListener listener;

    public LogoutMessageCallback(AccountApi repository, String token, JwtDecodeData jwtData, Context context, CommonResultByMessageListener listener) {
        this.repository = repository;
        this.token = token;
        this.jwtData = jwtData;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onMessageSuccess(Object rawData, String code, String msg) {
        LogoutSessionResponse ret = JSON.parseObject(rawData.toString(), LogoutSessionResponse.class);

        // 注销数据：如果是注销自己，清除本地存储的内容数据
        if (token.equals(jwtData.getEptoken())) {
            LogUtil.getInstance().d("如果是注销的自己，则需要清除内部用户数据");
            EpassUtils.get().clearUserInfo(context);
        }
        // In this class the clearing step is started before the listener is called, which is the
        // reverse of the order in the DataCallback variant.
        if (listener != null) {
            listener.success(code, msg);
        }

    }

    @Override
    public void onMessageError(String errorCode, String msg) {
        if (listener != null) {
            listener.error(errorCode, msg);
        }
    }
}
