/*
 * Turns the raw success payload of an auth-status request into three flags for a
 * GetAuthTypeStatusListener. It parses the string form of rawData with fastjson into
 * GetAuthStatusResponse, then passes the voice, face and gesture flags in that order. Errors pass
 * their code and message through unchanged.
 */
package self;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassself.bean.GetAuthStatusResponse;
import com.garvotor.epassself.callback.GetAuthTypeStatusListener;

public class AuthTypeStatusCallback implements AccountApi.DataCallback{
    public final AccountApi client;
        public final GetAuthTypeStatusListener listener;

        public AuthTypeStatusCallback(AccountApi client, GetAuthTypeStatusListener listener) {
            this.client = client;
            this.listener = listener;
        }
        @Override
        public void onSuccess(Object rawData) {
            GetAuthStatusResponse ret = JSON.parseObject(rawData.toString(), GetAuthStatusResponse.class);
            // With a null listener, both outcomes become no-ops.
            if (listener != null) {
                listener.success(ret.isVoice(), ret.isFace(), ret.isGesture());
            }
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (listener != null) {
                listener.error(errorCode, msg);
            }
        }
}
