/*
 * Receives the raw arguments and callback context of a back-button call after
 * ReceiveNavigationBackBtnActionPresenter has posted its back event.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter.cordovainterface;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter.cordovainterface
 */

public interface OnWebviewBackListener {
    void OnListener(JSONArray args, CallbackContext callbackContext);
}
