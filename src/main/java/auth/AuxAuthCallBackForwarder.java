package auth;

import com.garvotor.eaccount3.callback.AuthCallBack;

// Forwards auth results to the aux auth callback held by the parent listener
public class AuxAuthCallBackForwarder implements AuthCallBack {
    public final FingerAuxAuthListener parent;

    public AuxAuthCallBackForwarder(FingerAuxAuthListener parent) {
        this.parent = parent;
    }

    @Override
    public void doAuthSuccess(String s, String s1) {
        if (parent.callback != null) {
            parent.callback.auxAuthSuccess();
        }
    }

    @Override
    public void error(String s, String s1) {
        if (parent.callback != null) {
            parent.callback.error(s, s1);
        }
    }

    @Override
    public void needBindDevice(String s) {
    }
}
