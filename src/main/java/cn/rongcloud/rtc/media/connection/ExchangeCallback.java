/* Outcome of exchanging the session with the media server: the resources it now holds. */
package cn.rongcloud.rtc.media.connection;

import cn.rongcloud.rtc.media.MediaConnection;

public interface ExchangeCallback extends MediaConnection.NegotiateCallback {
}
