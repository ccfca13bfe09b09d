/*
 * Handles the start call for the back-button listener. It notifies an optional
 * OnKeyDownBackButtonListener and then reports success to the page with no payload.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter;

import om.smartdot.mobile.platform.wk.cordova.presenter.cordovainterface.OnKeyDownBackButtonListener;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter
 */
public class AddListenerNavigationBackBtnrPresenter {
    /**
     * Optional. It stays null unless setListener is called on this same instance, and while null
     * the notification step is skipped.
     */
    private OnKeyDownBackButtonListener onKeyDownBackButtonListener;

    public void setListener(OnKeyDownBackButtonListener onKeyDownBackButtonListener) {
        this.onKeyDownBackButtonListener = onKeyDownBackButtonListener;
    }

    public boolean executeAddListenerNavigationBackBtn(JSONArray data, CallbackContext callbackContext) {
        if (callbackContext != null) {
            // The listener gets the callback context's string form, not the context object, so it
            // cannot answer the page through it.
            if (onKeyDownBackButtonListener != null)
                onKeyDownBackButtonListener.onKeyDownBackButtonListener("" + callbackContext);
            callbackContext.success();
            return true;
        }
        callbackContext.error("");
        return false;
    }
}
