/*
 * Represents the local participant of a room. It keeps a list of the output streams it tracks and
 * forwards publish, unpublish, live-publish and room-attribute requests to a LocalUser engine,
 * while subscribe and unsubscribe requests for remote streams go to the RongPubSubClient
 * singleton. The constructor seeds the list with the engine-wide default microphone and camera
 * streams, and init must then supply the LocalUser before any call that touches engine. Every
 * asynchronous result is adapted from the internal callback types to the public callback, which
 * may be null; release ends the cycle by releasing the engine, stopping file video streams and
 * emptying the list.
 */
package cn.rongcloud.rtc.room;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.callback.DataCallback;
import cn.rongcloud.rtc.callback.LiveCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.stream.impl.CameraOutputStream;
import cn.rongcloud.rtc.stream.impl.FileVideoOutputStream;
import cn.rongcloud.rtc.stream.impl.LocalMicOutputStream;
import cn.rongcloud.rtc.stream.impl.LocalVideoOutputStream;
import cn.rongcloud.rtc.stream.impl.OutputStreamBase;
import cn.rongcloud.rtc.stream.impl.RemoteStreamBase;
import cn.rongcloud.rtc.stream.impl.StreamBase;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalUserImpl extends BaseUser implements RCRTCLocalUser {

  private final static String TAG = "b";
  /**
   * Null until init runs, so every method that calls engine depends on init having been called
   * first.
   */
  private LocalUser engine;
  /**
   * Streams this user tracks as published or about to be published; it starts with the default
   * audio and video streams, and the publish and unpublish methods change it before their results
   * arrive.
   */
  protected List<RCRTCOutputStream> outputStreams = new ArrayList<>();
  private String roomId;

  public LocalUserImpl(String roomId, String userId, String extra) {
    super(userId, extra);
    this.roomId = roomId;
    // The defaults come from the RCRTCEngine singleton, so the same two stream objects are shared
    // by every LocalUserImpl; setting userId as their user data ties them to this user.
    outputStreams.add(getDefaultAudioStream());
    ((StreamBase) getDefaultAudioStream()).setUserData(userId);
    outputStreams.add(getDefaultVideoStream());
    ((StreamBase) getDefaultVideoStream()).setUserData(userId);

  }

  /**
   * 获取当前所有已发布的媒体流
   */
  @Override
  public List<RCRTCOutputStream> getStreams() {
    // Returns the internal list itself, not a copy, so changes made by the caller show up here and
    // in release.
    return this.outputStreams;
  }


  public void init(LocalUser user) {
    this.engine = user;
    // Hands the engines behind the default camera and mic streams to the LocalUser; the casts
    // require the defaults to be a CameraOutputStream and a LocalMicOutputStream.
    this.engine.setDefaultStreams(((CameraOutputStream) getDefaultVideoStream()).getEngine(), ((LocalMicOutputStream) getDefaultAudioStream()).getEngine());

  }

  /**
   * 检查当前是否已发布 stream 流
   *
   * @param stream 检查的流
   * @return true 已发布；false 未发布
   */
  @Override
  public boolean containsStream(RCRTCOutputStream stream) {
    boolean isContains = false;
    // Membership is checked against the engine's own stream list rather than outputStreams, so a
    // stream can be in outputStreams and still give false here; any stream that is not an
    // OutputStreamBase always gives false.
    if (stream instanceof OutputStreamBase) {
      isContains = engine.getStreams()
          .contains(((OutputStreamBase) stream).getEngine());
    }
    return isContains;
  }

  /**
   * 订阅一条远端资源
   * @param stream 订阅的远端音频/视频流
   * @param callback 订阅远端流结果回调
   */
  @Override
  public void subscribeStream(final RCRTCInputStream stream,
      final IRCRTCResultCallback callback) {
    // Wraps the single stream in a one-element list so the network check and mapping in
    // subscribeStreams apply to it too.
    List<RCRTCInputStream> streams = new ArrayList<>();
    streams.add(stream);
    this.subscribeStreams(streams,callback);
  }

  /**
   * 取消发布默认音视频流
   *
   * @param callback 取消发布结果
   */
  @Override
  public void unpublishDefaultStreams(final IRCRTCResultCallback callback) {
    // Delegated wholly to the engine; outputStreams is left unchanged, so the default streams stay
    // in it.
    engine.unpublishDefaultAVStream(new ResultCallback() {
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

  /**
   * 发布音视频资源，支持同时发布
   *
   * @param streams 发布的音频/视频流
   * @param callback 发布音视频流结果回调
   */
  @Override
  public void publishStreams(final List<? extends RCRTCOutputStream> streams,
      final IRCRTCResultCallback callback) {

    // Collects the engine object of every stream in the list, audio included, despite the name;
    // each stream must be an OutputStreamBase or the cast throws before anything is sent.
    List<CustomVideoStream> videoStreams = new ArrayList<>();
    for (final RCRTCOutputStream stream : streams) {
      videoStreams.add(((OutputStreamBase) stream).getEngine());
      // New streams are added before the request is sent and are not removed if it fails; a stream
      // passed twice is added only once.
      if (!outputStreams.contains(stream)) {
        outputStreams.add((OutputStreamBase) stream);
      }
    }
    engine.publishAVStreams(videoStreams, new ResultCallback() {
      @Override
      public void handleSuccess() {
        // Capture for custom video streams starts only after the publish is accepted.
        releaseStreams(streams);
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

  /**
   * Starts capture for each LocalVideoOutputStream whose tag is not "RongCloudRTC"; given one
   * default-tagged camera stream and one custom-tagged video stream, only the second is started,
   * and non-video streams are skipped.
   */
  private void releaseStreams(List<? extends RCRTCOutputStream> streams) {
    for (RCRTCOutputStream st : streams)
      if (st instanceof LocalVideoOutputStream){
        if (!"RongCloudRTC".equals(st.getTag()))
        ((LocalVideoOutputStream) st).start();
      }
  }

  /**
   * 取消发布本地资源
   *
   * @param streams 取消发布的音频/视频流
   * @param callback 取消发布结果回调
   */
  @Override
  public void unpublishStreams(List<RCRTCOutputStream> streams,
      final IRCRTCResultCallback callback) {
    // This local list shadows the field, which is why this.outputStreams is needed below to reach
    // the tracked streams.
    List<CustomVideoStream> outputStreams = new ArrayList<>();
    for (RCRTCOutputStream stream : streams) {
      // Mirrors releaseStreams: only video streams without the "RongCloudRTC" tag are stopped, and
      // this happens before the request is sent.
      if (stream instanceof LocalVideoOutputStream && !"RongCloudRTC".equals(stream.getTag())) {
        ((LocalVideoOutputStream) stream).stop();
      }
      outputStreams.add(((OutputStreamBase) stream).getEngine());
      // Removal happens before the result is known and is not undone on failure.
      this.outputStreams.remove(stream);
    }
    engine.unpublishAVStreams(outputStreams, new ResultCallback() {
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

  /**
   * 发布音视频资源
   *
   * @param callback 发布结果回调
   */
  @Override
  public void publishDefaultStreams(final IRCRTCResultCallback callback) {
    engine.publishDefaultAVStream(new ResultCallback() {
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

  /**
   * Publishes the default streams as a live stream through the engine; the RCRTCLiveInfo it
   * returns is passed to the caller unchanged.
   */
  @Override
  public void publishDefaultLiveStreams(final IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
    engine.publishLiveInfoStreams(new LiveCallback<RCRTCLiveInfo>() {
      @Override
      public void onResult(RCRTCLiveInfo data) {
        if (callback != null) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onFailed(RTCErrorCode code) {
        if (callback != null) {
          callback.onFailed(code);
        }
      }
    });
  }

  @Override
  public void publishStream(final RCRTCOutputStream stream, final IRCRTCResultCallback callback) {
    // A null stream is never added; otherwise the list is updated before the null check and before
    // the result, and stays updated if the publish fails.
    if (stream != null && !outputStreams.contains(stream)) {
      outputStreams.add(stream);
    }
    if (stream == null) {
      //发布媒体流不能为空
      if (callback != null) {
        callback.onFailed(RTCErrorCode.PublishMediaStreamIsNull);
      }
      return;
    }
    // The stream is cast to OutputStreamBase and given this user's id before its engine object is
    // published; start runs only on success.
    final OutputStreamBase outputStream = (OutputStreamBase) stream;
    outputStream.setUserData(getUserId());
    engine.publishAVStream(outputStream.getEngine(), new ResultCallback() {
      @Override
      public void handleSuccess() {
        outputStream.start();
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

  /**
   * Unlike unpublishStreams, this stops the stream whatever its kind or tag, and does so before
   * the request, so it is untracked and stopped regardless of the result.
   */
  @Override
  public void unpublishStream(final RCRTCOutputStream stream, final IRCRTCResultCallback callback) {
    if (stream == null) {
      //取消发布媒体流不能为空
      if (callback != null) {
        callback.onFailed(RTCErrorCode.PublishMediaStreamIsNull);
      }
      return;
    }
    outputStreams.remove(stream);
    final OutputStreamBase outputStream = (OutputStreamBase) stream;
    outputStream.stop();
    engine.unpublishAVStream(outputStream.getEngine(), new ResultCallback() {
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

  /**
   * 发布一条直播流
   *
   * @param stream 发布直播音/视频流
   * @param callback 发布直播音视频流回调
   */
  @Override
  public void publishLiveStream(final RCRTCOutputStream stream,
      final IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
    // Follows the same order as publishStream, adding to the list, then setting the user id, then
    // publishing, except that start runs only once the live info arrives.
    if (!outputStreams.contains(stream)) {
      outputStreams.add((OutputStreamBase) stream);
    }
    final OutputStreamBase outputStream = (OutputStreamBase) stream;
    outputStream.setUserData(getUserId());
    engine.publishLiveAVStream(outputStream.getEngine(), new LiveCallback<RCRTCLiveInfo>() {
      @Override
      public void onResult(RCRTCLiveInfo info) {
        outputStream.start();
        if (callback != null) {
          callback.onSuccess(info);
        }
      }

      @Override
      public void onFailed(RTCErrorCode code) {
        if (callback != null) {
          callback.onFailed(code);
        }
      }
    });
  }

  /**
   * 取消订阅一条远端音频/视频流
   * @param stream 取消订阅的音频/视频流
   * @param callback 取消订阅结果回调
   */
  @Override
  public void unsubscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback) {
    // Goes through unsubscribeStreams so its network and empty-list checks apply.
    List<RCRTCInputStream> streams = new ArrayList<>();
    streams.add(stream);
    this.unsubscribeStreams(streams,callback);
  }

  /**
   * 订阅远端音频/视频流
   *
   * @param streams 订阅远端流列表
   * @param callback 订阅远端音视频流结果回调
   */
  @Override
  public void subscribeStreams(final List<? extends RCRTCInputStream> streams,
      final IRCRTCResultCallback callback) {
    // Fails at once with RongRTCCodeNetworkUnavailable, reporting the current room id, when the IM
    // connection reports no network; no request is sent.
    if (RongIMClient.getInstance().getCurrentConnectionStatus()
        == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
      ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM,
          RTCErrorCode.RongRTCCodeNetworkUnavailable,
          "roomId", RTCManager.getInstance().getRoomId());

      if (callback != null) {
        callback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
      }
      return;
    }

    List<StateVideoInputStream> inputStreamList = new ArrayList<>();
    for (RCRTCInputStream stream : streams) {
      // Each stream must be a RemoteStreamBase, because the pub/sub client works on the underlying
      // StateVideoInputStream objects; unlike unsubscribeStreams, an empty list is not rejected
      // here.
      inputStreamList.add(((RemoteStreamBase) stream).getStream());
    }
    FinLog.i(TAG, "subscribeAVStreams()");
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

  /**
   * 取消订阅远端音频/视频流
   *
   * @param streams 需要取消订阅的远端流列表
   * @param callback 取消订阅远端流结果回调
   */
  @Override
  public void unsubscribeStreams(List<? extends RCRTCInputStream> streams,
      final IRCRTCResultCallback callback) {
    if (RongIMClient.getInstance().getCurrentConnectionStatus()
        == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
      ReportUtil.appError(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM,
          RTCErrorCode.RongRTCCodeNetworkUnavailable,
          "roomId", RTCManager.getInstance().getRoomId());
      if (callback != null) {
        callback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
      }
      FinLog.e(TAG,"unsubscribeAVStream NETWORK_UNAVAILABLE");
      return;
    }
    // Checked after the network test, so with no network a null list yields the network error
    // rather than the parameter error.
    if (streams == null || streams.size() == 0) {
      ReportUtil.appError(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM,
          "roomId|code|desc",
          RTCManager.getInstance().getRoomId(),RTCErrorCode.RongRTCCodeParameterError.getValue(),"unSubscribe streamList is empty");
      if (callback != null) {
        callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      return;
    }

    List<StateVideoInputStream> inputStreamList = new ArrayList<>();
    for (RCRTCInputStream stream : streams) {
      inputStreamList.add(((RemoteStreamBase) stream).getStream());
    }
    FinLog.i(TAG,"unsubscribeAVStream");

    RongPubSubClient.getInstance().unsubscribeAvStream(inputStreamList, new ResultCallback() {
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

  /**
   * 设置房间内的自定义属性
   *
   * @param key 属性名
   * @param value 属性值
   * @param content 属性元数据
   * @param callback  发送消息结果回调
   */
  @Override
  public void setAttributeValue(String key, String value, MessageContent content,
      final IRCRTCResultCallback callback) {
    // Key, value and MessageContent are forwarded to engine unchanged; only the callback is
    // adapted.
    engine.setAttributeValue(key, value, content, new AttributeCallback() {
      @Override
      public void onSuccess() {
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onFailed(RTCErrorCode code) {
        if (callback != null) {
          callback.onFailed(code);
        }
      }
    });
  }

  /**
   * 删除房间内自定义属性
   *
   * @param keys 属性名
   * @param content 属性元数据
   * @param callback 发送消息结果回调
   */
  @Override
  public void deleteAttributes(List<String> keys, MessageContent content,
      final IRCRTCResultCallback callback) {
    engine.deleteAttribute(keys, content, new AttributeCallback() {
      @Override
      public void onSuccess() {
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onFailed(RTCErrorCode code) {
        if (callback != null) {
          callback.onFailed(code);
        }
      }
    });
  }

  /**
   * 获取指定的属性名列表对应的属性值
   *
   * @param keys 属性名列表。
   */
  @Override
  public void getAttributes(List<String> keys,
      final IRCRTCResultDataCallback<Map<String, String>> callback) {
    // The map delivered by the engine is passed straight to the caller.
    engine.getAttribute(keys, new DataCallback<Map<String, String>>() {
      @Override
      public void onResult(Map<String, String> data) {
        if (callback != null) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onFailed(RTCErrorCode code) {
        if (callback != null) {
          callback.onFailed(code);
        }
      }
    });
  }

  /**
   * 提供默认的视频流
   *
   * @return 视频输出流
   */
  @Override
  public RCRTCCameraOutputStream getDefaultVideoStream() {
    // Fetched from RCRTCEngine on each call, so the constructor and init see whatever that
    // singleton holds at the time.
    return RCRTCEngine.getInstance().getDefaultVideoStream();
  }

  /**
   * 提供本地默认采集到的音频流
   *
   * @return 音频输出流
   */
  @Override
  public RCRTCMicOutputStream getDefaultAudioStream() {
    return RCRTCEngine.getInstance().getDefaultAudioStream();
  }

  /**
   * Releases the engine first, then stops file-backed video streams, matched by the
   * RCRTCFileVideoOutputStream type but stopped through FileVideoOutputStream; other streams are
   * only dropped from the list.
   */
  public void release() {
    engine.release();
    for (RCRTCOutputStream stream : outputStreams) {
      if (stream instanceof RCRTCFileVideoOutputStream){
        ((FileVideoOutputStream)stream).stop();
      }
    }
    outputStreams.clear();
  }
}
