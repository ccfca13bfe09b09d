/*
 * Remote audio input stream that only hands its input to RemoteStreamBase and adds no behaviour of
 * its own.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.remote.video.VideoInputStream;

public class RemoteAudioInputStream extends RemoteStreamBase implements RCRTCAudioInputStream {

    public RemoteAudioInputStream(VideoInputStream input) {
        super(input);
    }
}
