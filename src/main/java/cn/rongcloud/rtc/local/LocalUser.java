/*
 * Keeps this user's list of streams for one room, sends publish and unpublish requests for them
 * through RongPubSubClient, and reads and writes room attributes through IMLibRTCClient. The
 * constructor hands the same CopyOnWriteArrayList to RTCManager, so every add or remove made here
 * changes that shared object. setDefaultStreams must run before any default-stream method, because
 * those methods add or publish the two stored defaults. Most publish and unpublish methods first
 * check the IM connection and fail at once with RongRTCCodeNetworkUnavailable; the two live
 * variants skip that check. parseStreams is a static helper that turns a JSON array of streams
 * into CustomVideoStream objects.
 */
package cn.rongcloud.rtc.local;

import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.callback.DataCallback;
import cn.rongcloud.rtc.callback.LiveCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LocalUser extends LocalUserBase {
    /**
     * Default video stream set by setDefaultStreams. publishLiveAVStream compares streams against
     * it by identity, and getDefaultVideoStream returns it.
     */
    private CustomVideoStream videoStream;
    /**
     * Default audio stream; despite its type, setDefaultStreams tags it AUDIO.
     */
    private CustomVideoStream audioStream;
    /**
     * Streams this user has asked to publish. The publish methods add to it before the request is
     * sent, and the two single-list unpublish methods remove from it before the request, so it
     * tracks requests rather than server confirmation.
     */
    private List<CustomVideoStream> streams;
    /**
     * Room id sent with every attribute request and attached to the report entries.
     */
    private String roomId;

    public LocalUser(String roomId, String userId, String extraInfo) {
        super(userId, extraInfo);
        this.roomId = roomId;
        // The copy-on-write list lets release and the publish calls iterate a snapshot while
        // another thread adds or removes, without a ConcurrentModificationException.
        streams = new CopyOnWriteArrayList<>();
        RTCManager.getInstance().setLocalStreams(streams);
    }

    public void release() {
        Log.i("RongRTCLocalUser", "release()");
        // Each stream is reset but left in the list, so a later publishDefaultAVStream sends the
        // same objects again.
        for (CustomVideoStream stream : streams) {
            stream.reset();
        }
    }

    /**
     * Both arguments must be non-null because setMediaType is called on each. The streams are not
     * added to the list here; that only happens when a default publish runs.
     */
    public void setDefaultStreams(CustomVideoStream videoStream, CustomVideoStream audioStream) {
        this.videoStream = videoStream;
        this.audioStream = audioStream;
        this.videoStream.setMediaType(RCRTCMediaType.VIDEO);
        this.audioStream.setMediaType(RCRTCMediaType.AUDIO);
    }

    /**
     * Returns the live shared list, not a copy, so callers that change it also change what the
     * next default publish sends.
     */
    public List<CustomVideoStream> getStreams() {
        return streams;
    }

    @Deprecated
    public List<CustomVideoStream> getStreamsCompat() {
        return getStreams();
    }

    /**
     * 发布默认流
     *
     * @param callback
     */
    public void publishDefaultAVStream(ResultCallback callback) {
        // Returns early without touching the list when the IM link reports NETWORK_UNAVAILABLE; a
        // null callback is simply skipped.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeNetworkUnavailable, "roomId", this.roomId);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
            }
            return;
        }
        // Each default is added at most once, checked by equals, so calling twice leaves the list
        // the same size.
        if (!streams.contains(videoStream)) {
            streams.add(videoStream);
        }
        if (!streams.contains(audioStream)) {
            streams.add(audioStream);
        }
        FinLog.i("RongRTCLocalUser", "publishDefaultAVStream()");
        // The whole shared list is published, so extra streams added earlier through
        // publishAVStream go out again together with the defaults.
        RongPubSubClient.getInstance().publishAvStreamAsync(streams, callback);
    }

    /**
     * Prepares the list the same way as publishDefaultAVStream, but makes no network check and
     * uses the live-callback publishAvStream instead of the async call.
     */
    public void publishLiveInfoStreams(LiveCallback<RCRTCLiveInfo> callback) {
        if (!streams.contains(videoStream)) {
            streams.add(videoStream);
        }
        if (!streams.contains(audioStream)) {
            streams.add(audioStream);
        }
        ReportUtil.appTask(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId", this.roomId);
        RongPubSubClient.getInstance().publishAvStream(streams, callback);
    }

    /**
     * 撤销发布默认流
     */
    public void unpublishDefaultAVStream(ResultCallback callback) {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeNetworkUnavailable, "roomId", this.roomId);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
            }
            return;
        }
        FinLog.i("RongRTCLocalUser", "unPublishDefaultAVStream()");
        // Sends the entire list, including non-default streams, and removes nothing from it, so
        // the list still holds them afterwards.
        RongPubSubClient.getInstance().unpublishAvStream(streams, callback);
    }

    /**
     * 发布流
     *
     * @param videoStream
     * @param callback
     */
    public void publishAVStream(CustomVideoStream videoStream, ResultCallback callback) {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeNetworkUnavailable, "roomId", this.roomId);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
            }
            FinLog.e("RongRTCLocalUser", "publishAVStream NETWORK_UNAVAILABLE");
            return;
        }
        // The stream joins the shared list for bookkeeping, but the request carries a one-element
        // list, so streams already published are not sent again.
        if (!streams.contains(videoStream)) {
            streams.add(videoStream);
        }
        List<CustomVideoStream> avStreams = new ArrayList<>();
        avStreams.add(videoStream);
        FinLog.i("RongRTCLocalUser", "publishAVStream");
        RongPubSubClient.getInstance().publishAvStreamAsync(avStreams, callback);
    }

    /**
     * 发布多个流
     *
     * @param videoStream
     * @param callback
     */
    public void publishAVStreams(List<CustomVideoStream> videoStream, ResultCallback callback) {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeNetworkUnavailable, "roomId", this.roomId);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
            }
            FinLog.e("RongRTCLocalUser", "publishAVStream NETWORK_UNAVAILABLE");
            return;
        }
        // Each new stream is merged into the shared list once. The request itself carries a copy
        // of the caller's list, duplicates included.
        for (CustomVideoStream cVideoStream : videoStream) {
            if (!streams.contains(cVideoStream)) {
                streams.add(cVideoStream);
            }
        }
        List<CustomVideoStream> avStreams = new ArrayList<>();
        avStreams.addAll(videoStream);
        FinLog.i("RongRTCLocalUser", "publishAVStream");
        RongPubSubClient.getInstance().publishAvStreamAsync(avStreams, callback);
    }

    public void publishLiveAVStream(CustomVideoStream videoStream, LiveCallback callback) {
        // Only identity with the two defaults is tested here; any other stream is appended as
        // given, and no network check is made before the live publish.
        if ((videoStream != this.audioStream) && (videoStream != this.videoStream)) {
            streams.add(videoStream);
        }
        List<CustomVideoStream> avStreams = new ArrayList<>();
        avStreams.add(videoStream);
        FinLog.i("RongRTCLocalUser", "publishLiveAVStream");
        RongPubSubClient.getInstance().publishAvStream(avStreams, callback);
    }

    /**
     * 取消发布流
     * @param videoStream
     * @param callback
     */
    public void unpublishAVStream(CustomVideoStream videoStream, ResultCallback callback) {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeNetworkUnavailable, "roomId", this.roomId);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
            }
            return;
        }
        // Removal happens before the request. A stream that is not in the list fails with
        // RongRTCCodeUnpublishNotExistStream and sends nothing. A stream that is in the list
        // leaves it even if the server call later fails.
        if (!streams.remove(videoStream)) {
            ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeUnpublishNotExistStream, "roomId", this.roomId);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeUnpublishNotExistStream);
            }
            return;
        }
        List<CustomVideoStream> avStreams = new ArrayList<>();
        avStreams.add(videoStream);
        FinLog.i("RongRTCLocalUser", "unpublishAVStream");
        RongPubSubClient.getInstance().unpublishAvStream(avStreams, callback);
    }

    /**
     * 关闭发布流
     * @param videoStreams
     * @param callback
     */
    public void unpublishAVStreams(List<CustomVideoStream> videoStreams, ResultCallback callback) {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, RTCErrorCode.RongRTCCodeNetworkUnavailable, "roomId", this.roomId);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
            }
            return;
        }

        // The copy is taken before removeAll, so passing getStreams() itself still sends its
        // entries: removeAll empties that list, but the copy keeps them. Streams that are not in
        // the list are sent anyway, since nothing is checked here.
        List<CustomVideoStream> avStreams = new ArrayList<>();
        avStreams.addAll(videoStreams);
        streams.removeAll(videoStreams);
        FinLog.i("RongRTCLocalUser", "unpublishAVStream");
        RongPubSubClient.getInstance().unpublishAvStream(avStreams, callback);
    }

    /**
     * 设置属性
     * @param attrKey
     * @param atrValue
     * @param msgContent
     * @param callback
     */
    public void setAttributeValue(final String attrKey, final String atrValue, MessageContent msgContent, final AttributeCallback callback) {
        String objName = null;
        String content = null;
        if (msgContent != null) {
            // msgContent's class must carry @MessageTag, because getAnnotation returns null
            // otherwise and value() then throws. The encoded bytes become a String in the platform
            // default charset.
            objName = msgContent.getClass().getAnnotation(MessageTag.class).value();
            content = new String(msgContent.encode());
        }
        ReportUtil.appTask(ReportUtil.TAG.setAttributeValue, "value|key|content", atrValue, attrKey, TextUtils.isEmpty(content) ? "" : content);

        // Wraps the caller's callback to write a report entry and to map the IM error code to an
        // RTCErrorCode by its int value.
        RongIMClient.OperationCallback operationCallback = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.setAttributeValue, roomId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.setAttributeValue, errorCode.getValue(), errorCode.getMessage());
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                }
            }
        };
        // With a null callback no wrapper is passed, so neither the success report nor the error
        // report is written for this call.
        IMLibRTCClient.getInstance().rtcPutOuterDatum(this.roomId, 2, attrKey, atrValue, objName, content
                , callback == null ? null : operationCallback);
    }

    /**
     * 删除属性消息
     * @param attrKey
     * @param msgContent
     * @param callback
     */
    public void deleteAttribute(List<String> attrKey, MessageContent msgContent, final AttributeCallback callback) {
        String objName = null;
        String content = null;
        if (msgContent != null) {
            objName = msgContent.getClass().getAnnotation(MessageTag.class).value();
            content = new String(msgContent.encode());
        }
        // The task report is written before the null check; toJsonArray turns a null list into an
        // empty string, so this logging step cannot fail on null.
        ReportUtil.appTask(ReportUtil.TAG.deleteAttribute, "keys|content", toJsonArray(attrKey),TextUtils.isEmpty(content) ? "" : content);
        if (attrKey == null) {
            ReportUtil.appError(ReportUtil.TAG.deleteAttribute, RTCErrorCode.RongRTCCodeParameterError);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }

        // The IM client takes a String[]. An empty list is sent as an empty array and is not
        // treated as a parameter error.
        String[] keys = new String[attrKey.size()];
        attrKey.toArray(keys);
        RongIMClient.OperationCallback operationCallback = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.deleteAttribute, roomId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.deleteAttribute, errorCode.getValue(), errorCode.getMessage());
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                }
            }
        };
        // As in setAttributeValue, a null callback means no wrapper is passed and no result report
        // is written.
        IMLibRTCClient.getInstance().rtcDeleteOuterData(this.roomId, 2, keys, objName, content
                , callback == null ? null : operationCallback);
    }

    /**
     * 数组格式化（用于打印日志）
     * @param param 参数数组
     * @return 类似 ["1","2","3"] 这样的字符串
     */
    private String toJsonArray(List<String> param) {
        // Example: a list of a and b gives ["a","b"], while a null or empty list gives "" rather
        // than "[]".
        String result = "";
        if (param != null && !param.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String iParam : param) {
                jsonArray.put(iParam);
            }
            result = jsonArray.toString();
        }
        return result;
    }

    /**
     * 获取属性
     * @param attrKey
     * @param callback
     */
    public void getAttribute(List<String> attrKey, final DataCallback<Map<String, String>> callback) {
        ReportUtil.appTask(ReportUtil.TAG.getAttribute, "keys", toJsonArray(attrKey));
        if (attrKey == null) {
            ReportUtil.appError(ReportUtil.TAG.getAttribute, RTCErrorCode.RongRTCCodeParameterError);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }

        String[] keys = new String[attrKey.size()];
        attrKey.toArray(keys);
        // Unlike the two write methods, this always passes its wrapper, so success and error are
        // reported even when callback is null. The map is handed to the caller as received.
        IMLibRTCClient.getInstance().rtcGetOuterData(this.roomId, 2, keys, new IRongCallback.IRtcIODataCallback() {
            @Override
            public void onSuccess(Map<String, String> data) {
                ReportUtil.appRes(ReportUtil.TAG.getAttribute, roomId);
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.getAttribute, errorCode.getValue(), errorCode.getMessage());
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    public CustomVideoStream getDefaultVideoStream() {
        return videoStream;
    }

    /**
     * Json 串解析
     *
     * @param originJsonString 流的Json串
     * @return 解析出的流列表，忽略 APPLICATION 类型
     */
    public static List<CustomVideoStream> parseStreams(String userId, String originJsonString) {
        // Never returns null; empty or null input yields an empty list.
        List<CustomVideoStream> videoInputStreams = new ArrayList<>();
        if (TextUtils.isEmpty(originJsonString)) {
            return videoInputStreams;
        }
        try {
            JSONArray jsonArray = new JSONArray(originJsonString);
            for (int i=0; i<jsonArray.length();i++) {
                // An element that is not an object throws ClassCastException, which the catch
                // below does not handle.
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                // msid, mediaType, uri and state are required. A missing one throws JSONException,
                // which ends the loop and returns the streams parsed so far. tag is optional and
                // defaults to an empty string.
                String msid = jsonObject.getString("msid");
                int mediaTypeValue = jsonObject.getInt("mediaType");
                String uri = jsonObject.getString("uri");
                String tag = "";
                if (jsonObject.has("tag")) {
                    tag = jsonObject.getString("tag");
                }

                RCRTCResourceState state = RCRTCResourceState.valueOf(jsonObject.getInt("state"));
                RCRTCMediaType mediaType = RCRTCMediaType.getMediaType(mediaTypeValue);
                // Example: for three entries where the second has APPLICATION media type, the
                // result holds the first and third. state is read before this check, so a missing
                // state on a skipped entry still ends parsing.
                if (mediaType == RCRTCMediaType.APPLICATION) {
                    continue;
                }
                CustomVideoStream stream = new CustomVideoStream();

                stream.setMediaId(msid);
                stream.setMediaType(mediaType);
                stream.setMediaUrl(uri);
                stream.setResourceState(state);
                stream.setTag(tag);
                // userId comes from the argument, not the JSON, so every stream in the result
                // belongs to the same user.
                stream.setUserId(userId);
                videoInputStreams.add(stream);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInputStreams;
    }
}
