/*
 * Holds one remote participant's streams, built from a RemoteUserInfo whose StateVideoInputStreams
 * are wrapped as video or audio input streams and then kept in step with that info as streams are
 * added or removed. Switching between normal and tiny video re-subscribes the chosen stream
 * through the RongPubSubClient singleton.
 */
package cn.rongcloud.rtc.room;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.local.RemoteUserInfo;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.stream.impl.RemoteAudioInputStream;
import cn.rongcloud.rtc.stream.impl.RemoteStreamBase;
import cn.rongcloud.rtc.stream.impl.RemoteVideoInputStream;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteUserImpl extends BaseUser implements RCRTCRemoteUser {

  /**
   * Copy-on-write, so removeStream can delete while iterating and readers always walk a stable
   * snapshot.
   */
  private List<RCRTCInputStream> streams = new CopyOnWriteArrayList<>();
  private RemoteUserInfo userInfo;

  public RemoteUserImpl(RemoteUserInfo userInfo) {
    super(userInfo.getUserId(), userInfo.getExtraInfo());
    this.userInfo = userInfo;
    for (StateVideoInputStream avStream : userInfo.getAvStreams()) {
      RemoteStreamBase stream;
      // Any media type other than VIDEO is wrapped as audio.
      if (avStream.getMediaType() == RCRTCMediaType.VIDEO) {
        stream = new RemoteVideoInputStream(avStream);
      } else {
        stream = new RemoteAudioInputStream(avStream);
      }
      stream.setUserData(userInfo.getUserId());
      streams.add(stream);
    }
  }

  /**
   * Returns false for a duplicate, where both stream id and media type match, or when the wrapped
   * stream is not a StateVideoInputStream; on success both this list and userInfo gain the stream.
   * The user id is set even when false is returned.
   */
  boolean addStream(RemoteStreamBase inputStream) {
    inputStream.setUserData(getUserId());
    if (inputStream.getStream() instanceof StateVideoInputStream) {
      for (RCRTCInputStream stream : streams) {
        RemoteStreamBase s = (RemoteStreamBase) stream;
        if (s.getStreamId().equals(inputStream.getStreamId()) && s.getMediaType() == inputStream
            .getMediaType()) {
          return false;
        }
      }
      streams.add(inputStream);
      userInfo.addAvStream(inputStream.getStream());
      return true;
    }
    return false;
  }

  void removeStream(String streamId, int type) {
    // The raw cast lets the loop read RemoteStreamBase fields; type is matched against the media
    // type's integer value, and only the first match is removed from both lists.
    for (RemoteStreamBase stream : (List<RemoteStreamBase>) (List) streams) {
      if (TextUtils.equals(streamId, stream.getStreamId())
          && type == stream.getMediaType().getValue()
          && stream.getStream() instanceof StateVideoInputStream) {
        streams.remove(stream);
        userInfo.removeAvStream(stream.getStream());
        break;
      }
    }
  }

  @Override
  public boolean containsStream(RCRTCInputStream inputStream) {
    return streams.contains(inputStream);
  }

  @Override
  public void switchToNormalStream(IRCRTCResultCallback callback) {
    switchStream(false, callback);
  }

  @Override
  public void switchToTinyStream(IRCRTCResultCallback callback) {
    switchStream(true, callback);
  }

  private void switchStream(boolean isTiny, final IRCRTCResultCallback callback) {
    List<StateVideoInputStream> inputStreamList = new ArrayList<>();
    for (RCRTCInputStream stream : streams) {
      // Only the first video stream tagged "RongCloudRTC" is switched; if there is none, an empty
      // list is still sent to subscribeAvStream.
      if (stream.getMediaType() == RCRTCMediaType.VIDEO && TextUtils
          .equals(stream.getTag(), "RongCloudRTC")) {
        //大小流只针对RongCloudRTC的视频流
        RemoteVideoInputStream in = (RemoteVideoInputStream) stream;
        in.setStreamType(isTiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
        inputStreamList.add(in.getStream());
        break;
      }
    }
    FinLog.d("RongRTCPubSubClient", "switchStream-> tiny: " + isTiny + ", streams :" + inputStreamList.size());
    RongPubSubClient.getInstance().subscribeAvStream(inputStreamList, new ResultCallback() {
      @Override
      public void handleSuccess() {
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void handleFailed(RTCErrorCode code) {
        if (callback != null) {
          callback.onFailed(code);
        }
      }
    });
  }

  @Override
  public List<RCRTCInputStream> getStreams() {
    // Returns a copy, so callers cannot change the tracked list.
    return new ArrayList<>(streams);
  }

  @Override
  public RCRTCInputStream getStream(String tag, RCRTCMediaType type) {
    // Returns the first stream whose tag and media type both match, or null if none does.
    RCRTCInputStream result = null;
    for (RCRTCInputStream stream : streams) {
      if (TextUtils.equals(stream.getTag(), tag) && ((RemoteStreamBase) stream)
          .getMediaType() == type) {
        result = stream;
        break;
      }
    }
    return result;
  }

  public void release() {
    streams.clear();
    userInfo.clearAvStreams();
  }
}
