/*
 * Builds a PasswordAuthPara from a login name and password, with an empty third field, and hands
 * it to AuthManager with auth type "pwd" and false. Three methods send the stored session string
 * to doAuth, doAuthByMessage or doAuthByBind, depending on the callback type.
 * authenticateByPasswordSingal sends no session and uses commonAuth instead.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.PasswordAuthPara;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

public class PasswordAuthManager {
    public static final PasswordAuthManager instance = new PasswordAuthManager();

    public static PasswordAuthManager getInstance() {
        return instance;
    }

    public void authenticateByPassword(Context context, String loginName, String password, AuthCallBack callBack) {
        String sesIdValue = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        // The ternary keeps the stored value as it is, so an unset session goes on as "". Unlike
        // the gesture session methods, nothing here rejects it.
        sesIdValue = "".equals(sesIdValue) ? "" : sesIdValue;

        PasswordAuthPara passwordAuthPara = new PasswordAuthPara(loginName, password, "");

        AuthManager.getInstance().doAuth(context, passwordAuthPara, sesIdValue, "pwd", false, callBack);
    }

    public void authenticateByPasswordByMessage(Context context, String loginName, String password, AuthCallBackByMessage callBackByMessage) {
        String sesIdValue = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        sesIdValue = "".equals(sesIdValue) ? "" : sesIdValue;

        PasswordAuthPara passwordAuthPara = new PasswordAuthPara(loginName, password, "");

        AuthManager.getInstance().doAuthByMessage(context, passwordAuthPara, sesIdValue, "pwd", false, callBackByMessage);
    }

    public void authenticateByPasswordBindBack(Context context, String loginName, String password, AuthCallByBindBack callBack) {
        String sesIdValue = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        sesIdValue = "".equals(sesIdValue) ? "" : sesIdValue;

        PasswordAuthPara passwordAuthPara = new PasswordAuthPara(loginName, password, "");

        // The bind callback goes to doAuthByBind directly, not wrapped as AuthOwner does.
        AuthManager.getInstance().doAuthByBind(context, passwordAuthPara, sesIdValue, "pwd", false, callBack);
    }

    public void authenticateByPasswordSingal(Context context, String loginName, String password, SingalAuthCallBack callBack) {
        PasswordAuthPara passwordAuthPara = new PasswordAuthPara(loginName, password, "");

        // No session is read here; commonAuth takes only the para, the type and the flag.
        AuthManager.getInstance().commonAuth(context, passwordAuthPara, "pwd", false, callBack);
    }
}
