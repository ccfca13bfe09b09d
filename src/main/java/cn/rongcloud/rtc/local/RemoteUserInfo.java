/*
 * Keeps the remote media streams one remote user offers and screens subscription requests against
 * them before handing them on. Streams arrive through addAvStream, usually from fromJson, and
 * count as the same stream when media type and media id match. subscribeAvStreams fails fast
 * through the callback when there is no network, the resources are unknown or every stream is a
 * duplicate; otherwise it passes the list to RongPubSubClient.
 */
package cn.rongcloud.rtc.local;

import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.publish.SubscriptionState;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RemoteUserInfo extends LocalUserBase {

    /**
     * Copy-on-write, so the loops here can iterate while other threads add or remove streams.
     */
    private List<StateVideoInputStream> avStreams = new CopyOnWriteArrayList<>();

    public RemoteUserInfo(String userId, String extraInfo) {
        super(userId, extraInfo);
    }

    /**
     * 增加远端音视频流
     */
    public void addAvStream(StateVideoInputStream stream) {
        // An empty or null tag records this user in RTCManager's legacyUsers map, keyed by user
        // id; this happens even when the stream is then dropped as a duplicate.
        if (TextUtils.isEmpty(stream.getTag())) {
            RTCManager.getInstance().legacyUsers.put(getUserId(), "");
            FinLog.d("RongRTCRemoteUser", "2.0 version's user :: " + getUserId());
        }
        // A second stream with the same media type and id is dropped, and the first one is kept.
        if (!containsAvStream(stream)) {
            avStreams.add(stream);
        }
    }

    /**
     * 删除远端音视频流
     */
    public void removeAvStream(StateVideoInputStream stream) {
        if (containsAvStream(stream)) {
            avStreams.remove(stream);
        }
    }

    public boolean containsAvStream(StateVideoInputStream input) {
        List<StateVideoInputStream> streams = avStreams;
        if (streams != null) {
            for (StateVideoInputStream stream : streams) {
                if (stream.getMediaType() == input.getMediaType() && stream.getMediaId().equals(input.getMediaId()))
                    return true;
            }
        }
        return false;
    }

    /**
     * 订阅音视频流
     */
    public void subscribeAvStreams(List<StateVideoInputStream> streams, ResultCallback resultCallback) {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM, RTCErrorCode.RongRTCCodeNetworkUnavailable, "roomId", RTCManager.getInstance().getRoomId());
            if (resultCallback != null)
                resultCallback.onFailed(RTCErrorCode.RongRTCCodeNetworkUnavailable);
            return;
        }
        // A null or empty request skips this check and the duplicate scan and goes straight to the
        // pub/sub client; otherwise resourceNotExist first compares it with the held streams.
        if (streams != null && streams.size() > 0 && RongRTCUtils.resourceNotExist(avStreams, streams)) {
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM, RTCErrorCode.RongRTCCodeSubscribeNotExistResources, "roomId", RTCManager.getInstance().getRoomId());
            if (resultCallback != null)
                resultCallback.onFailed(RTCErrorCode.RongRTCCodeSubscribeNotExistResources);
            return;
        }
        if (streams != null && streams.size() > 0) {
            // The flag is cleared only when a requested stream matches a held one by type and id
            // whose state is neither SUBSCRIBED nor SUBSCRIBING. Example: for [audio A already
            // SUBSCRIBED, video V in another state], A finds nothing, V clears the flag, and both
            // are sent to the client.
            boolean repetition = true;
            // A null entry ends the scan, so streams after it are never checked; if no earlier
            // stream was subscribable, the request fails as a duplicate.
            outer:
            for (StateVideoInputStream stream : streams) {
                // 空流按重复订阅处理
                if (stream == null)
                    break;
                //判断资源是否已订阅  重复订阅
                for (StateVideoInputStream avStream : avStreams) {
                    if (stream.getMediaType() == avStream.getMediaType()
                            && TextUtils.equals(stream.getMediaId(), avStream.getMediaId())
                            && avStream.getState() != SubscriptionState.SUBSCRIBED
                            && avStream.getState() != SubscriptionState.SUBSCRIBING) {
                        // 有一个可订阅的资源就break
                        repetition = false;
                        break outer;
                    }
                }
            }
            if (repetition) {
                ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM, RTCErrorCode.RongRTCCodeSubscribeDuplicateResources, "roomId", RTCManager.getInstance().getRoomId());
                if (resultCallback != null)
                    resultCallback.onFailed(RTCErrorCode.RongRTCCodeSubscribeDuplicateResources);
                return;
            }
        }
        FinLog.i("RongRTCRemoteUser" , "subscribeAVStream()");
        RongPubSubClient.getInstance().subscribeAvStream(streams, resultCallback);
    }

    /**
     * 获取远端流
     */
    public List<StateVideoInputStream> getAvStreams() {
        // Returns the live list, not a copy, so callers see later changes and can make their own.
        return avStreams;
    }

    /**
     * 查找相关的远端流
     */
    public StateVideoInputStream findAvStream(MediaResourceInfo resourceInfo) {
        // Returns null for a null query or when nothing matches; unlike containsAvStream, the tag
        // must match too.
        if (resourceInfo == null) {
            return null;
        }
        StateVideoInputStream result = null;
        if (avStreams != null) {
            for (StateVideoInputStream stream : avStreams) {
                if (stream.getMediaId().equals(resourceInfo.getStreamId()) && stream.getMediaType().equals(resourceInfo.getType()) && stream.getTag().equals(resourceInfo.getTag())) {
                    result = stream;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Streams are released but stay in the list until clearAvStreams is called.
     */
    @Override
    public void onRelease() {
        for (StateVideoInputStream stream : avStreams) {
            stream.release();
        }
    }

    public void clearAvStreams() {
        if (avStreams != null) {
            avStreams.clear();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two users are equal when they are the same object or their user ids match under
        // TextUtils.equals; extra info and streams are not compared.
        boolean equals = super.equals(obj);
        if (!equals && obj instanceof RemoteUserInfo) {
            return TextUtils.equals(getUserId(), ((RemoteUserInfo) obj).getUserId());
        } else {
            return equals;
        }
    }

    /**
     * Builds a user from a JSON array of resource objects; a null or empty string yields a user
     * with no streams. Each entry needs msid, mediaType, uri and state, and a missing tag becomes
     * empty. A JSONException stops parsing but keeps the streams added so far.
     */
    public static RemoteUserInfo fromJson(String userId, String properties) {
        RemoteUserInfo remoteUserInfo = new RemoteUserInfo(userId, null);
        if (TextUtils.isEmpty(properties)) {
            return remoteUserInfo;
        }
        try {
            JSONArray array = new JSONArray(properties);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                String streamId = object.getString("msid");
                int mediaType = object.getInt("mediaType");
                String uri = object.getString("uri");
                String tag = "";
                if (object.has("tag")) {
                    tag = object.getString("tag");
                }
                RCRTCResourceState state = RCRTCResourceState.valueOf(object.getInt("state"));
                RCRTCMediaType rcrtcMediaType = RCRTCMediaType.getMediaType(mediaType);
                //The application information is not processed
                if (rcrtcMediaType == RCRTCMediaType.APPLICATION){
                    continue;
                }
                StateVideoInputStream inputStream = new StateVideoInputStream(streamId,
                        rcrtcMediaType,
                        uri , tag, userId,
                        state);
                remoteUserInfo.addAvStream(inputStream);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return remoteUserInfo;
    }

    @Override
    public int hashCode() {
        String userId = getUserId();
        return userId == null ? 0 : userId.hashCode();
    }
}
