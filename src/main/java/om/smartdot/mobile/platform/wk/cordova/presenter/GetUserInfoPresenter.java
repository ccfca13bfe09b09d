/*
 * Returns the current user's login data to the page as a JSON string, read from the
 * UserInfoManager singleton.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter;

import com.blankj.utilcode.util.GsonUtils;

import om.smartdot.mobile.platform.wk.office.UserInfoManager;
import om.smartdot.mobile.platform.wk.office.entry.UserLoginEntry;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter
 * describe:被h5部分调用
 */
public class GetUserInfoPresenter {
    public boolean executeUserInfo(JSONArray args, CallbackContext callbackContext) {
        UserLoginEntry.DataDTO userLoginData = UserInfoManager.getInstance().getDataDTO();
        // When no user data is stored, the page receives an empty string as a success result, not
        // an error. Otherwise Gson serialises the DataDTO.
        String userInfoJson = userLoginData == null ? "" : GsonUtils.toJson(userLoginData);
        if (userInfoJson != null) {
            callbackContext.success("" + userInfoJson);
            return true;
        }
        callbackContext.error("");
        return false;
    }
}
