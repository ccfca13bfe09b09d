/*
 * Unpublishes the given streams. For streams with the fixed tag, it detaches the first audio or
 * video track from the engine's main stream; for video it also takes the tiny stream off the
 * connection. For other streams it takes their capture stream off the connection. It then builds
 * one MediaResourceInfo per requested stream, resets each stream, and renegotiates with
 * UnpublishExchangeCallback. Early failures report, notify the callback and finish the task.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.media.task.MediaTask;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine2;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.ArrayList;
import java.util.List;

class UnpublishResourceTask extends MediaTask {
  final RongPubSubClient client;
  final ResultCallback callback;
  final List customStreams;
  final boolean updateLocalUser;

  UnpublishResourceTask(RongPubSubClient client, ResultCallback callback, List customStreams, boolean updateLocalUser) {
    this.client = client;
    this.callback = callback;
    this.customStreams = customStreams;
    this.updateLocalUser = updateLocalUser;
  }

  @Override
  public void run() {
    // Checked first because both the loop and the final renegotiate call go through the media
    // client.
    if (this.client.mediaClient == null) {
      ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeRTCConnectionIsNull, "roomId", this.client.roomId);
      if (this.callback != null) {
        this.callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
      }
      finish();
      return;
    } 
    // The main stream is checked up front; the loop reads it again for each tagged stream.
    if (MediaEngine2.getInstance().getMediaStream() == null) {
      ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, RTCErrorCode.PublishMediaStreamIsNull, "roomId", this.client.roomId);
      if (this.callback != null) {
        this.callback.onFailed(RTCErrorCode.PublishMediaStreamIsNull);
      }
      finish();
      return;
    } 
    // Starts as the requested streams and gains a BaseStream for the tiny stream; it is later
    // reported to PublishMonitor as the unpublished set.
    List streams = new ArrayList<>();
    streams.addAll(this.customStreams);
    for (CustomVideoStream customVideoStream : (List<CustomVideoStream>) this.customStreams) {
      if ("RongCloudRTC".equals(customVideoStream.getTag())) {
        MediaStream mediaStream = MediaEngine2.getInstance().getMediaStream();
        MediaStream tinyMediaStream = MediaEngine2.getInstance().getTinyMediaStream();
        if (mediaStream == null) {
          ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, RTCErrorCode.PublishMediaStreamIsNull, "roomId", this.client.roomId);
          if (this.callback != null) {
            this.callback.onFailed(RTCErrorCode.PublishMediaStreamIsNull);
          }
          finish();
          return;
        } 
        if (customVideoStream.getMediaType() == RCRTCMediaType.VIDEO) {
          // Only the first video track is removed; the main stream itself stays on the connection.
          if (mediaStream != null && mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0) {
            VideoTrack track = mediaStream.videoTracks.get(0);
            this.client.removeUser(track.id());
            mediaStream.removeTrack(track);
          } 
          if (this.client.mediaClient != null) {
            // The tiny stream is recorded and its first track's id is dropped from the client
            // before the stream is removed from the connection.
            if (tinyMediaStream != null) {
              streams.add(new BaseStream(tinyMediaStream.getId(), RCRTCMediaType.VIDEO));
            }
            if (tinyMediaStream != null && tinyMediaStream.videoTracks!=null && tinyMediaStream.videoTracks.size() > 0 && tinyMediaStream.videoTracks.get(0)!=null) {
              this.client.removeUser(tinyMediaStream.videoTracks.get(0).id());
            }
            if (tinyMediaStream != null && !this.client.mediaClient.removeStream(tinyMediaStream)) {
              ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeRTCConnectionIsNull, "roomId", this.client.roomId);
              if (this.callback != null) {
                this.callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
              }
              finish();
              return;
            }
          } 
          // Skips the capture-stream code below for tagged video.
          continue;
        } 
        // Tagged audio only detaches the first audio track; nothing is taken off the connection.
        if (customVideoStream.getMediaType() == RCRTCMediaType.AUDIO && mediaStream != null && mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0) {
          AudioTrack audio = mediaStream.audioTracks.get(0);
          this.client.removeUser(audio.id());
          mediaStream.removeTrack(audio);
        } 
        continue;
      } 
      // Streams without the fixed tag, of either media type, look up their own capture stream. Its
      // first video and first audio ids are dropped before the whole stream is removed.
      MediaStream stream = MediaEngine2.getInstance().getCustomMediaStream(customVideoStream);
      if (this.client.mediaClient != null && stream != null) {
        if (stream.videoTracks != null && stream.videoTracks.size() > 0) {
          VideoTrack videoTrack = stream.videoTracks.get(0);
          this.client.removeUser(videoTrack.id());
        } 
        if (stream.audioTracks != null && stream.audioTracks.size() > 0) {
          AudioTrack audioTrack = stream.audioTracks.get(0);
          this.client.removeUser(audioTrack.id());
        } 
        this.client.mediaClient.removeStream(stream);
      } 
    } 
    List resourceInfos = new ArrayList();
    // Each requested stream yields one resource entry, built before reset() is called on it.
    for (CustomVideoStream stream : (List<CustomVideoStream>) this.customStreams) {
      resourceInfos.add(new MediaResourceInfo(stream));
      stream.reset();
    } 
    // Renegotiation runs even when the loop skipped every stream; UnpublishExchangeCallback turns
    // the result into the server update.
    this.client.mediaClient.renegotiate(new UnpublishExchangeCallback(this, resourceInfos, streams));
  }
}
