/*
 * Message-carrying counterpart of AuxAuthCallBackWrapper, which VoiceAuthManager hands to
 * doAuthByMessage. On success only the message type and message text reach the caller; both auth
 * lists are dropped. Error codes and messages pass through unchanged, device-binding requests are
 * ignored, and nothing is forwarded when the wrapped callback is null.
 */
package auth;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;

/**
 * 语音辅助认证 callback bymessage
 */
public class AuxAuthMessageWrapper implements AuthCallBackByMessage {
    public final VoiceAuthManager owner;
    public AuxAuthMessageWrapper(VoiceAuthManager voiceAuthManager, AuxAuthCallBackByMessage callBackByMessage) {
        this.owner = voiceAuthManager;
        this.auxMessageCallBack = callBackByMessage;
    }
    public final AuxAuthCallBackByMessage auxMessageCallBack;


    @Override
    public void doAuthSuccess(String authList, String authedList, String msgType, String msg) {
        if (auxMessageCallBack != null){
            auxMessageCallBack.auxAuthSuccess(msgType,msg);
        }
    }

    @Override
    public void needBindDevice(String authType, String msgType, String msg) {

    }

    @Override
    public void error(String errCode, String errMsg) {
        if (auxMessageCallBack != null){
            auxMessageCallBack.error(errCode, errMsg);
        }

    }
}
