package auth;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;

/**
 * Adapts an AuxAuthCallBack to an AuthCallBack. The authList and authedList values are dropped, and a null
 * callback makes every event a no-op.
 */
public class AuxAuthCallBackAdapter implements AuthCallBack {
    public final AuthOwner owner;
    public final AuxAuthCallBack callback;

    public AuxAuthCallBackAdapter(AuthOwner owner, AuxAuthCallBack callback) {
        this.owner=owner;
        this.callback = callback;
    }

    @Override
    public void doAuthSuccess(String authList,String authedList) {
        if (callback!=null){
            callback.auxAuthSuccess();
        }
    }

    /**
     * Bind-device requests are ignored, and nothing is forwarded to the callback.
     */
    @Override
    public void needBindDevice(String authType) {

    }

    @Override
    public void error(String error, String desc) {
        if (callback!=null){
            callback.error(error,desc);
        }
    }
}
