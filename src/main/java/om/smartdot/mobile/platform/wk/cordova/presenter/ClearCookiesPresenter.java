/*
 * Clears the data held by the UserInfoManager singleton and then reports success. The arguments
 * are never read, and success is sent in every case.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter;

import om.smartdot.mobile.platform.wk.office.UserInfoManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter
 */
public class ClearCookiesPresenter {
    public boolean executeClearCookies(JSONArray args, CallbackContext callbackContext) {
        UserInfoManager.getInstance().clearData();
        callbackContext.success();
        return true;
    }
}
