/*
 * Replaces the raw success payload of the encrypted-string request with only its encrypted string
 * before the caller sees it; errors pass through unchanged.
 */
package work;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.GetEncryptStringResponse;
import com.garvotor.epasswork.callback.RequestListener;

public class EncryptStringListener implements RequestListener {
    public final JwtRequestManager manager;
    public final RequestListener listener;

    public EncryptStringListener(JwtRequestManager manager, RequestListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onCodeError(String errorCode, String errorMsg) {
        if (listener != null) {
            listener.onCodeError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The text form of data is parsed by fastjson into GetEncryptStringResponse, and only its
        // encryptedString field reaches the caller; parsing runs even when the listener is null.
        GetEncryptStringResponse encryptStringResponse = JSON.parseObject(data.toString(), GetEncryptStringResponse.class);
        if (listener != null) {
            listener.onSuccess(encryptStringResponse.getEncryptedString());
        }
    }
}
