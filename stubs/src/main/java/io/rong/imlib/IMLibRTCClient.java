/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the RTC rooms' signalling over the IM connection (ImModule's rtc/ paths). */
package io.rong.imlib;

import io.rong.imlib.model.RTCStatusDate;
import io.rong.imlib.model.RTCUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IMLibRTCClient {
    private static final IMLibRTCClient INSTANCE = new IMLibRTCClient();

    public static IMLibRTCClient getInstance() {
        return INSTANCE;
    }

    private static RongIMClient im() {
        return RongIMClient.getInstance();
    }

    private static JSONObject room(String roomId) throws JSONException {
        return new JSONObject().put("room", roomId);
    }

    /** Joins the room: its members, and the VoIP and resource servers' addresses. */
    public void joinRTCRoomAndGetData(String roomId, int roomType, int mediaType, IRongCallback.IRTCJoinRoomCallbackEx<String[]> callback) {
        im().run(new RongIMClient.ResultCallback<List<RTCUser>>() {
            @Override
            public void onSuccess(List<RTCUser> users) {
                String servers = RongIMClient.serverBase() + "im/rtc/";
                callback.onSuccess(users, new String[]{servers, servers});
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.onError(e);
            }
        }, () -> users(im().call("im/rtc/join", room(roomId).put("roomType", roomType).put("mediaType", mediaType))));
    }

    public void exitRTCRoom(String roomId, RongIMClient.OperationCallback callback) {
        im().run(callback, () -> RongIMClient.ok(im().call("im/rtc/exit", room(roomId))));
    }

    /** Fails once this user is no longer in the room. */
    public void sendRTCPing(String roomId, RongIMClient.OperationCallback callback) {
        im().run(callback, () -> RongIMClient.ok(im().call("im/rtc/ping", room(roomId))));
    }

    /** The VoIP settings while connected, else empty. */
    public String getVoIPInfo() {
        if (im().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return "";
        }
        return "{\"voipServer\":\"" + RongIMClient.serverBase() + "im/rtc/\"}";
    }

    /** Sets this user's state in the room: the resources, and the change notice under its key. */
    public void rtcSetUserResource(String roomId, RTCStatusDate[] resources, String noticeKey, RTCStatusDate[] notice, RongIMClient.OperationCallback callback) {
        im().run(callback, () -> {
            JSONObject data = new JSONObject();
            for (RTCStatusDate entry : resources) {
                data.put(entry.getKey(), entry.getValue());
            }
            JSONObject change = new JSONObject();
            for (RTCStatusDate entry : notice) {
                change.put(entry.getKey(), entry.getValue());
            }
            data.put(noticeKey, change.toString());
            return RongIMClient.ok(im().call("im/rtc/state", room(roomId).put("data", data)));
        });
    }

    /** Reports this user's media state (the statistics lines). */
    public void setRTCUserState(String roomId, String state, RongIMClient.OperationCallback callback) {
        im().run(callback, () -> RongIMClient.ok(im().call("im/rtc/state", room(roomId).put("data", new JSONObject().put("state", state)))));
    }

    public void getRTCUserData(String roomId, int type, IRongCallback.IRTCDataCallback callback) {
        im().run(new RongIMClient.ResultCallback<List<RTCUser>>() {
            @Override
            public void onSuccess(List<RTCUser> users) {
                callback.onSuccess(users);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.onError(e);
            }
        }, () -> users(im().call("im/rtc/users", room(roomId))));
    }

    /** Scope 1: the room's attributes; 2: this user's. */
    public void rtcPutOuterDatum(String roomId, int scope, String key, String value, String objectName, String content, RongIMClient.OperationCallback callback) {
        // In this stub, objectName and content are ignored and only the key and value are stored;
        // in the SDK they are a message that tells the room of the change.
        im().run(callback, () -> RongIMClient.ok(im().call("im/rtc/put", room(roomId).put("scope", scope).put("key", key).put("value", value))));
    }

    /**
     * As in rtcPutOuterDatum, objectName and content are ignored here, so no notice of the
     * deletion reaches the room.
     */
    public void rtcDeleteOuterData(String roomId, int scope, String[] keys, String objectName, String content, RongIMClient.OperationCallback callback) {
        im().run(callback, () -> RongIMClient.ok(im().call("im/rtc/delete", room(roomId).put("scope", scope).put("keys", new JSONArray(keys)))));
    }

    public void rtcGetOuterData(String roomId, int scope, String[] keys, IRongCallback.IRtcIODataCallback callback) {
        im().run(new RongIMClient.ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.onError(e);
            }
        }, () -> strings(im().call("im/rtc/get", room(roomId).put("scope", scope).put("keys", new JSONArray(keys))).getJSONObject("data")));
    }

    /** The addresses a host name resolves to. */
    public void solveServerHosts(String host, RongIMClient.ResultCallback<List<String>> callback) {
        im().run(callback, () -> {
            List<String> addresses = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                addresses.add(address.getHostAddress());
            }
            return addresses;
        });
    }

    private static List<RTCUser> users(JSONObject answer) throws JSONException {
        JSONArray list = answer.getJSONArray("users");
        List<RTCUser> users = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            users.add(new RTCUser(list.getJSONObject(i).getString("uid"), strings(list.getJSONObject(i).getJSONObject("data"))));
        }
        return users;
    }

    private static Map<String, String> strings(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
