/*
 * Forwards every bind-flow result unchanged to the wrapped callback: the two success lists, an
 * error code and message, or a device-binding request with its extra info. It also keeps the
 * AuthOwner that created it. AuthOwner.authenticateWithSessionIdBindBack hands one to
 * AuthManager.doAuthByBind.
 */
package auth;

import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;

public class AuthCallByBindBackWrapper implements AuthCallByBindBack {
    public final AuthCallByBindBack callback;
    public final AuthOwner owner;

    public AuthCallByBindBackWrapper(AuthOwner owner, AuthCallByBindBack callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void doAuthSuccess(String authList, String authedList) {
        callback.doAuthSuccess(authList, authedList);
    }

    @Override
    public void error(String errcode, String errmsg) {
        callback.error(errcode, errmsg);
    }

    @Override
    public void needBindDevice(String authType, DoAuthResponse.AddtionalInfoBean addtionalInfo) {
        callback.needBindDevice(authType, addtionalInfo);
    }
}
