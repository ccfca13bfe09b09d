/*
 * Adapts an AuthCallBack result to the AuxAuthCallBack held by a FingerAuxAuthListener, reading
 * parent.callback again on every event. Success drops both auth lists and sends a bare
 * auxAuthSuccess, errors pass through unchanged, and device-binding requests are ignored.
 */
package auth;

import com.garvotor.eaccount3.callback.AuthCallBack;

// Forwards auth results to the aux auth callback held by the parent listener
public class AuxAuthCallBackForwarder implements AuthCallBack {
    public final FingerAuxAuthListener parent;

    public AuxAuthCallBackForwarder(FingerAuxAuthListener parent) {
        this.parent = parent;
    }

    @Override
    public void doAuthSuccess(String authList, String authedList) {
        if (parent.callback != null) {
            parent.callback.auxAuthSuccess();
        }
    }

    @Override
    public void error(String errCode, String errMsg) {
        if (parent.callback != null) {
            parent.callback.error(errCode, errMsg);
        }
    }

    @Override
    public void needBindDevice(String authType) {
    }
}
