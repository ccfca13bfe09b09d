package auth;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;

/**
 * Adapts an AuxAuthCallBackByMessage to an AuthCallBackByMessage. Only msgType and msg are
 * forwarded on success, and a null callback drops all events.
 */
public class AuxAuthCallBackByMessageAdapter implements AuthCallBackByMessage {
    public final AuthOwner owner;
    public final AuxAuthCallBackByMessage callback;

    public AuxAuthCallBackByMessageAdapter(AuthOwner owner, AuxAuthCallBackByMessage callback) {
        this.owner=owner;
        this.callback = callback;
    }

    @Override
    public void doAuthSuccess(String authList,String authedList,String msgType,String msg) {
        if (callback!=null){
            callback.auxAuthSuccess(msgType,msg);
        }
    }

    /**
     * Bind-device requests are ignored, and nothing is forwarded to the callback.
     */
    @Override
    public void needBindDevice(String authType, String msgType, String msg) {

    }
    @Override
    public void error(String error, String desc) {
        if (callback!=null){
            callback.error(error,desc);
        }
    }
}
