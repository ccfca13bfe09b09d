/*
 * Handles a logout response. It parses the payload into LogoutSessionResponse and notifies the
 * CommonResultListener. If the logged-out token equals the eptoken in the decoded JWT data, it
 * then clears the locally stored user info through EpassUtils. Errors only reach the listener, and
 * nothing is cleared.
 */
package self;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassUtils;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.epassself.bean.LogoutSessionResponse;
import com.garvotor.epassself.callback.CommonResultListener;

public class LogoutCallback implements AccountApi.DataCallback {
    public final AccountApi repository;
    public final CommonResultListener listener;
    /**
     * Compared with equals, so both it and jwtData must be non-null by the time a success arrives.
     */
    public final String token;
    public final JwtDecodeData jwtData;
    public final Context context;

    public LogoutCallback(AccountApi repository, CommonResultListener listener, String token, JwtDecodeData jwtData, Context context) {
        this.repository = repository;
        this.listener = listener;
        this.token = token;
        this.jwtData = jwtData;
        this.context = context;
    }

    @Override
    public void onSuccess(Object rawData) {
        LogoutSessionResponse ret = JSON.parseObject(rawData.toString(), LogoutSessionResponse.class);

        if (listener != null) {
            // The listener is told of success before the clearing step runs.
            listener.success();
        }

        // 注销数据：如果是注销自己，清除本地存储的内容数据
        if (token.equals(jwtData.getEptoken())) {
            // Reached only when the logged-out token is the current eptoken. Any other token
            // leaves the local data in place.
            LogUtil.getInstance().d("如果是注销的自己，则需要清除内部用户数据");
            EpassUtils.get().clearUserInfo(context);
        }
    }

    @Override
    public void onError(String errorCode, String msg) {
        if (listener != null) {
            listener.error(errorCode, msg);
        }
    }
}
