/*
 * Adapts AuthCallBack to AuxAuthCallBack. Success is reduced to a bare auxAuthSuccess call with
 * authList and authedList discarded, and errors pass code and message through unchanged.
 * needBindDevice does nothing, and a null auxiliary callback makes every call a no-op.
 */
package auth;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;

/**
 * @Description: 普通二次认证包裹类
 */
public class AuthCallBackWrapper implements AuthCallBack {

    public final AuxAuthCallBack auxCallback;
    public final FaceAuthManager auxHandler;

    public AuthCallBackWrapper(FaceAuthManager handler, AuxAuthCallBack callback) {
        auxHandler = handler;
        auxCallback = callback;
    }

    @Override
    public void doAuthSuccess(String authList, String authedList) {
        if (auxCallback != null) {
            auxCallback.auxAuthSuccess();
        }
    }

    @Override
    public void error(String code, String message) {
        if (auxCallback != null) {
            auxCallback.error(code, message);
        }
    }

    @Override
    public void needBindDevice(String authType) {

    }
}
