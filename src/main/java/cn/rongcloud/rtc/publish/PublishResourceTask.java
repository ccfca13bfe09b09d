/*
 * Publishes the requested streams and then starts a negotiation whose result goes to
 * PublishExchangeCallback. For each stream it attaches a local track to the engine's shared main
 * stream, or fetches a separate capture stream, registers the track ids with the client and adds
 * the media streams to the media client. Audio and video with the fixed tag use the main stream,
 * and such video may also bring in the tiny stream. Other video streams use their own capture
 * stream. Each early return notifies the callback and calls finish(); on the successful path,
 * finishing is left to the callbacks.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.utils.ResourceTools;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.LiveCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.media.task.MediaTask;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine2;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.ArrayList;
import java.util.List;

class PublishResourceTask extends MediaTask {
  final RongPubSubClient client;
  final ResultCallback callback;
  /**
   * CustomVideoStream objects to publish; each element is cast in run().
   */
  final List customStreams;
  final LiveCallback liveCallback;
  /**
   * Passed unchanged to negotiate.
   */
  final boolean forcePublish;
  /**
   * Read by SetUserResourceCallback to decide whether to refresh the local user after the server
   * accepts the update.
   */
  final boolean updateLocalUser;

  PublishResourceTask(RongPubSubClient client, ResultCallback callback, List customStreams, LiveCallback liveCallback, boolean forcePublish, boolean updateLocalUser) {
    this.client = client;
    this.callback = callback;
    this.customStreams = customStreams;
    this.liveCallback = liveCallback;
    this.forcePublish = forcePublish;
    this.updateLocalUser = updateLocalUser;
  }

  @Override
  public void run() {
    FinLog.d("RongRTCPubSubClient", "publishResource()");
    MediaStream mediaStream = MediaEngine2.getInstance().getMediaStream();
    MediaStream tinyMediaStream = MediaEngine2.getInstance().getTinyMediaStream();
    // Every MediaStream this run adds to the media client, so PublishExchangeCallback can remove
    // them if negotiation fails.
    List streams = new ArrayList<>();
    // Without the main engine stream nothing can be published. This path tells only the result
    // callback, not the live callback.
    if (mediaStream == null) {
      ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.PublishMediaStreamIsNull, "roomId", this.client.roomId);
      if (this.callback != null) {
        this.callback.onFailed(RTCErrorCode.PublishMediaStreamIsNull);
      }
      finish();
      return;
    }
    List list = new ArrayList();
    // Starts as the requested streams and is what the exchange callback later treats as the
    // published resources; the tiny stream is appended as a BaseStream.
    List components = new ArrayList<>();
    components.addAll(this.customStreams);

    for (CustomVideoStream customVideoStream : (List<CustomVideoStream>) this.customStreams) {
      // Streams with the fixed tag, and any non-video stream, take this branch. Untagged video
      // goes to the capture-stream branch instead. For example, untagged audio lands here but
      // attaches no track and only reaches the main-stream addStream at the end of the loop.
      if ("RongCloudRTC".equals(customVideoStream.getTag()) || customVideoStream.getMediaType() != RCRTCMediaType.VIDEO) {
        // A DISABLED stream attaches no track, but the main stream is still added at the end of
        // the loop.
        if (customVideoStream.getMediaType() == RCRTCMediaType.AUDIO && "RongCloudRTC".equals(customVideoStream.getTag()) && customVideoStream.getResourceState() != RCRTCResourceState.DISABLED) {
          mediaStream.addTrack(MediaEngine2.getInstance().getAudioTrack());
          customVideoStream.setTrack(MediaEngine2.getInstance().getAudioTrack());
          this.client.addUser(mediaStream.getId(), MediaEngine2.getInstance().getAudioTrack().id());
        } else if (customVideoStream.getMediaType() == RCRTCMediaType.VIDEO && "RongCloudRTC".equals(customVideoStream.getTag()) && customVideoStream.getResourceState() != RCRTCResourceState.DISABLED) {
          if (MediaEngine2.getInstance().getVideoTrack() != null) {
            mediaStream.addTrack(MediaEngine2.getInstance().getVideoTrack());
            customVideoStream.setTrack(MediaEngine2.getInstance().getVideoTrack());
            this.client.addUser(mediaStream.getId(), MediaEngine2.getInstance().getVideoTrack().id());
          } 
          // The main stream is added before any tiny track is attached, so a failure here stops
          // the task with the tiny stream untouched.
          if (!this.client.mediaClient.addStream(mediaStream)) {
            if (this.callback != null)
              this.callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull); 
            finish();
            return;
          } 
          // The tiny track is attached whenever both the tiny stream and its track exist. The tiny
          // stream is put on the connection only when the config enables tiny streams.
          if (!(tinyMediaStream == null || MediaEngine2.getInstance().getTinyVideoTrack() == null)) {
            tinyMediaStream.addTrack(MediaEngine2.getInstance().getTinyVideoTrack());
            this.client.addUser(tinyMediaStream.getId(), tinyMediaStream.videoTracks.get(0).id());
          } 
          if (RTCManager.getInstance().getConfig().isTinyStream() && tinyMediaStream != null)
            if (!this.client.mediaClient.addStream(tinyMediaStream)) {
              ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.ConnectionAddStreamFailed, "roomId", this.client.roomId);
              if (this.callback != null)
                this.callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull); 
              finish();
              return;
            } else {
              // Recorded in components so the tiny stream is announced, and in streams so it is
              // removed if negotiation fails.
              components.add(new BaseStream(tinyMediaStream.getId(), RCRTCMediaType.VIDEO));
              streams.add(tinyMediaStream);
            }  
        } 
      } else {
        // A null capture stream, or one without video tracks, skips track binding.
        MediaStream captureStream = MediaEngine2.getInstance().getCustomMediaStream(customVideoStream);
        if (captureStream != null && !captureStream.videoTracks.isEmpty()) {
          customVideoStream.setTrack(captureStream.videoTracks.get(0));
          this.client.addUser(captureStream.getId(), captureStream.videoTracks.get(0).id());
        }
        // The limit is checked against the streams already on the connection, before this one is
        // added. With a maximum of 4, a count of 4 still passes and a count of 5 fails.
        if (this.client.mediaClient.getStreamCount() > this.client.mediaClient.getMaxStreamCount()) {
          ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.RongRTCCodePublishStreamsHasReachedMaxCount, "roomId", this.client.roomId);
          if (this.callback != null)
            this.callback.onFailed(RTCErrorCode.RongRTCCodePublishStreamsHasReachedMaxCount); 
          finish();
          return;
        } 
        // A null capture stream is neither added nor recorded, and the loop carries on.
        if (captureStream != null)
          if (!this.client.mediaClient.addStream(captureStream)) {
            ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.ConnectionAddStreamFailed, "roomId", this.client
                .roomId);
            if (this.callback != null)
              this.callback.onFailed(RTCErrorCode.ConnectionAddStreamFailed); 
            finish();
            return;
          } else {
            streams.add(captureStream);
          }  
        if (captureStream != null && captureStream.videoTracks != null && captureStream.videoTracks.size() > 0)
          list.add(new BaseStream(captureStream.getId(), RCRTCMediaType.VIDEO)); 
      } 
      // Reached for every requested stream whatever the branch; the contains check keeps the main
      // stream in streams only once.
      if (!this.client.mediaClient.addStream(mediaStream)) {
        ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.ConnectionAddStreamFailed, "roomId", this.client
            .roomId);
        if (this.callback != null)
          this.callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull); 
        finish();
        return;
      } 
      if (!streams.contains(mediaStream))
        streams.add(mediaStream); 
    } 
    // Room membership is checked after streams have been added. This path uses notifyFailure, so
    // both callbacks are told.
    RoomContext roomContext = RTCManager.getInstance().getRoom();
    if (roomContext == null) {
      ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId|code|desc", this.client.roomId, RTCErrorCode.RongRTCCodeNotInRoom.getValue());
      this.client.notifyFailure(this.callback, this.liveCallback, RTCErrorCode.RongRTCCodeNotInRoom);
      finish();
      return;
    } 
    // One BaseStream entry for each audio track and each video track of the main stream.
    for (int j = 0; j < mediaStream.audioTracks.size(); j++)
      list.add(new BaseStream(mediaStream.getId(), RCRTCMediaType.AUDIO)); 
    for (int i = 0; i < mediaStream.videoTracks.size(); i++)
      list.add(new BaseStream(mediaStream.getId(), RCRTCMediaType.VIDEO)); 
    // Snapshot of the streams published now; the exchange callback compares against it to work out
    // what to unpublish or republish.
    List resourceInfoList = ResourceTools.toResources(RTCManager.getInstance().getPublishedStreams());
    this.client.mediaClient.negotiate(this.forcePublish, new PublishExchangeCallback(this, resourceInfoList, components, streams));
  }
}
