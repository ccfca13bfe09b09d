/* A live (CDN) publication: its URL and mix settings. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;

/**
 * Handle for a live publication, returned by the local user's live publish calls.
 */
public interface RCRTCLiveInfo {
    String getRoomId();

    String getUserId();

    String getLiveUrl();

    /**
     * Both URL calls deliver a String array through the callback.
     */
    void addPublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callback);

    void removePublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callback);

    /**
     * Applies an RCRTCMixConfig, which carries the host user id and the CDN push URLs.
     */
    void setMixConfig(RCRTCMixConfig config, IRCRTCResultCallback callback);
}
