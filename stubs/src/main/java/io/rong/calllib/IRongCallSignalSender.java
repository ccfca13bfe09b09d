/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the app's way of sending call signals (invitations). */
package io.rong.calllib;

import io.rong.imlib.model.Message;

import java.util.List;

public interface IRongCallSignalSender {
    interface GetMediaIdCallback {
        void onGotMediaId(String mediaId);
    }

    interface SendSignalCallback {
        void onSuccess();

        void onError(int code);
    }

    void getMediaId(GetMediaIdCallback callback);

    void sendSignal(List<String> targetIds, Message message, String pushContent, String pushData, SendSignalCallback callback);
}
