/* Progress of a file stream being sent. */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.stream.impl.FileVideoOutputStream;

public interface IRCRTCOnStreamSendListener {
    void onStart(FileVideoOutputStream stream);

    void onComplete(FileVideoOutputStream stream);

    void onFailed();
}
