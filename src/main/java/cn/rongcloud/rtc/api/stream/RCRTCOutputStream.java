/* A local stream the user can publish. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCStream;

public interface RCRTCOutputStream extends RCRTCStream {
}
