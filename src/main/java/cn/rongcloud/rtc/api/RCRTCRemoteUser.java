/* Another user in the room: the streams they publish. */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;

import java.util.List;

public interface RCRTCRemoteUser extends RCRTCUser {
    List<RCRTCInputStream> getStreams();

    /**
     * Looks up a stream by both tag and media type, so one tag can name an audio stream and a
     * video stream.
     */
    RCRTCInputStream getStream(String tag, RCRTCMediaType type);

    boolean containsStream(RCRTCInputStream stream);

    /**
     * Neither switch method takes a stream, so both act on the user as a whole.
     */
    void switchToNormalStream(IRCRTCResultCallback callback);

    void switchToTinyStream(IRCRTCResultCallback callback);
}
