/*
 * Relays the result of the sub-account request, which JwtRequestManager.selectSubAccount posts, to
 * the caller's listener without changing anything.
 */
package work;

import com.garvotor.epasswork.callback.RequestListener;

public class SubAccountListener implements RequestListener {
    public final JwtRequestManager manager;
    public final RequestListener listener;

    public SubAccountListener(JwtRequestManager manager, RequestListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onCodeError(String errorCode, String errorMsg) {
        // If the caller passed no listener, the error goes nowhere; onSuccess has the same null
        // guard.
        if (listener != null) {
            listener.onCodeError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }
}
