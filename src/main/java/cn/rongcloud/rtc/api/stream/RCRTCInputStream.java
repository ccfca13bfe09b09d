/* A remote stream the user can subscribe to. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCStream;

public interface RCRTCInputStream extends RCRTCStream {
}
