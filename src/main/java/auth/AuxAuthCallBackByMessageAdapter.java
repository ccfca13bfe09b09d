package auth;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;

/**
 * Adapts an AuxAuthCallBackByMessage to an AuthCallBackByMessage. Only sessionInfo and jwt are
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
    public void doAuthSuccess(String body,String auth,String sessionInfo,String jwt) {
        if (callback!=null){
            callback.auxAuthSuccess(sessionInfo,jwt);
        }
    }

    /**
     * Bind-device requests are ignored, and nothing is forwarded to the callback.
     */
    @Override
    public void needBindDevice(String authType, String s, String s1) {

    }
    @Override
    public void error(String error, String desc) {
        if (callback!=null){
            callback.error(error,desc);
        }
    }
}
