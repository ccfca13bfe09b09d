/*
 * Bridges AuthCallBackByMessage results to the AuxAuthCallBackByMessage of a
 * FingerAuxMessageListener, checking parent.callback for null on each event. Success keeps only
 * msgType and msg and drops both auth lists; errors pass through unchanged; needBindDevice does
 * nothing.
 */
package auth;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;

public class AuxAuthMessageForwarder implements AuthCallBackByMessage {
    public final FingerAuxMessageListener parent;

    public AuxAuthMessageForwarder(FingerAuxMessageListener parent) {
        this.parent = parent;
    }

    @Override
    public void doAuthSuccess(String authList, String authedList, String msgType, String msg) {
        if (parent.callback != null) {
            parent.callback.auxAuthSuccess(msgType, msg);
        }
    }

    @Override
    public void error(String errCode, String msg) {
        if (parent.callback != null) {
            parent.callback.error(errCode, msg);
        }
    }

    @Override
    public void needBindDevice(String authType, String msgType, String msg) {
    }
}
