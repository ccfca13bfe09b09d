package auth;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;

public class AuxAuthMessageForwarder implements AuthCallBackByMessage {
    public final FingerAuxMessageListener parent;

    public AuxAuthMessageForwarder(FingerAuxMessageListener parent) {
        this.parent = parent;
    }

    @Override
    public void doAuthSuccess(String token, String refreshToken, String userId, String userName) {
        if (parent.callback != null) {
            parent.callback.auxAuthSuccess(userId, userName);
        }
    }

    @Override
    public void error(String errCode, String msg) {
        if (parent.callback != null) {
            parent.callback.error(errCode, msg);
        }
    }

    @Override
    public void needBindDevice(String value, String appId, String platformType) {
    }
}
