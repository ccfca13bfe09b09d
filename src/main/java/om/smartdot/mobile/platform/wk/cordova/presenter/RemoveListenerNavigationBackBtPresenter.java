/*
 * Accepts the stop call for the back-button listener and returns true without reading arguments or
 * calling the callback.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter
 */

public class RemoveListenerNavigationBackBtPresenter {
    public boolean executeRemoveListenerNavigationBackBt(JSONArray args, CallbackContext callbackContext) {
        return true;
    }
}
