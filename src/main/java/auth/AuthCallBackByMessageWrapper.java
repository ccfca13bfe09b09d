/*
 * Adapts the message-carrying auth callback to an AuxAuthCallBackByMessage. On success only
 * msgType and msg are forwarded, and authList and authedList are dropped. Errors pass code and
 * message through unchanged, and needBindDevice does nothing. A null auxiliary callback turns
 * every call into a no-op.
 */
package auth;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;

/**
 * @Description: 通过message返回请求时传递的数据
 */
public class AuthCallBackByMessageWrapper implements AuthCallBackByMessage {

    public final AuxAuthCallBackByMessage auxMessageCallback;
    public final FaceAuthManager auxHandler;

    public AuthCallBackByMessageWrapper(FaceAuthManager handler, AuxAuthCallBackByMessage callback) {
        auxHandler = handler;
        auxMessageCallback = callback;
    }

    @Override
    public void doAuthSuccess(String authList, String authedList, String msgType, String msg) {
        if (auxMessageCallback != null) {
            auxMessageCallback.auxAuthSuccess(msgType, msg);
        }
    }

    @Override
    public void error(String code, String message) {
        if (auxMessageCallback != null) {
            auxMessageCallback.error(code, message);
        }
    }

    @Override
    public void needBindDevice(String authType, String msgType, String msg) {

    }
}
