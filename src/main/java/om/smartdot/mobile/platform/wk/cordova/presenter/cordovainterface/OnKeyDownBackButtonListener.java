/*
 * Callback for the listener start call; it receives the callback context's string form as its
 * code.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter.cordovainterface;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter.cordovainterface
 */
public interface OnKeyDownBackButtonListener {
    void onKeyDownBackButtonListener(String code);
}
