/*
 * Forwards error and signalAuthSuccess calls unchanged to the wrapped callback and keeps the
 * AuthOwner that created it. authenticateGlobal hands one to AuthManager.commonAuth.
 */
package auth;

import com.garvotor.eaccount3.callback.SingalAuthCallBack;

public class SingalAuthCallBackWrapper implements SingalAuthCallBack {
    public final SingalAuthCallBack callback;
    public final AuthOwner owner;

    public SingalAuthCallBackWrapper(AuthOwner owner, SingalAuthCallBack callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void error(String errcode, String errmsg) {
        callback.error(errcode, errmsg);
    }

    @Override
    public void signalAuthSuccess(boolean samecode) {
        callback.signalAuthSuccess(samecode);
    }
}
