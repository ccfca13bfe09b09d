/*
 * Abstract base for local output streams. It adds start, stop and dispose to the shared StreamBase
 * state and requires subclasses to expose their engine as a CustomVideoStream.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.publish.BaseStream;
import cn.rongcloud.rtc.media.CustomVideoStream;

public abstract class OutputStreamBase extends StreamBase implements RCRTCOutputStream {
    public OutputStreamBase(String id, RCRTCMediaType mediaType, BaseStream engine) {
        super(id, mediaType, engine);
    }

    public abstract void start();

    public abstract void stop();

    public abstract void dispose();

    public abstract CustomVideoStream getEngine();
}
