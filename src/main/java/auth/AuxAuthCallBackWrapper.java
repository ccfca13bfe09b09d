/*
 * Adapts a caller's AuxAuthCallBack to the AuthCallBack that AuthManager.doAuth expects. Success
 * is forwarded as auxAuthSuccess without the two auth-list strings, errors pass their code and
 * message through unchanged, and device-binding requests are dropped. A null wrapped callback
 * turns success and error into no-ops.
 */
package auth;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;

public class AuxAuthCallBackWrapper implements AuthCallBack {
    public final VoiceAuthManager owner;
    public AuxAuthCallBackWrapper(VoiceAuthManager owner, AuxAuthCallBack auxAuthCallBack) {
        this.owner = owner;
        this.auxCallBack = auxAuthCallBack;
    }

    public final AuxAuthCallBack auxCallBack;
    @Override
    public void doAuthSuccess(String authList, String authedList) {
        if (auxCallBack != null){
            auxCallBack.auxAuthSuccess();
        }
    }

    @Override
    public void needBindDevice(String authType) {

    }

    @Override
    public void error(String errCode, String errMsg) {
        if (auxCallBack != null){
            auxCallBack.error(errCode, errMsg);
        }

    }

}
