/*
 * Stand-in for the IM client SDK (io.rong.*), which no registry serves: the media of a call session, through the
 * call SDK's public entry (cn.rongcloud.rtc.api.RCRTCEngine). That SDK is built after the stand-ins, so it is reached
 * by name. The session's room is joined; the camera (video calls) and the microphone are published; what the other
 * parties publish is subscribed; the first party to join answers the call; the room is left when the call ends.
 */
package io.rong.calllib;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

final class CallMedia {
    private static final String TAG = "CallMedia";
    private static final String API = "cn.rongcloud.rtc.api.";
    private final Object engine;
    private final Runnable answered;
    private Object localUser;
    private boolean ended;

    private interface Handler {
        void on(String method, Object[] args) throws Exception;
    }

    private CallMedia(Context context, Runnable answered) throws Exception {
        this.answered = answered;
        engine = Class.forName(API + "RCRTCEngine").getMethod("getInstance").invoke(null);
        call(engine, "init", context, null);
    }

    /** Joins the call's room and publishes; null when the call SDK can't start. */
    static CallMedia start(Context context, String roomId, boolean video, Runnable answered) {
        try {
            CallMedia media = new CallMedia(context, answered);
            call(media.engine, "joinRoom", roomId, proxy("callback.IRCRTCResultDataCallback", (name, args) -> {
                if (name.equals("onSuccess")) {
                    media.joined(args[0], video);
                } else if (name.equals("onFailed")) {
                    Log.e(TAG, "join failed: " + args[args.length - 1]);
                }
            }));
            return media;
        } catch (Exception e) {
            Log.e(TAG, "call media not started", e);
            return null;
        }
    }

    private synchronized void joined(Object room, boolean video) throws Exception {
        if (ended) {
            return;
        }
        localUser = call(room, "getLocalUser");
        call(room, "registerRoomListener", proxy("callback.IRCRTCRoomEventsListener", (name, args) -> {
            if (name.equals("onRemoteUserPublishResource")) {
                subscribe((List<?>) args[1]);
            } else if (name.equals("onUserJoined")) {
                answered.run();
            }
        }));
        if (video) {
            call(call(engine, "getDefaultVideoStream"), "startCamera", proxy("callback.IRCRTCResultDataCallback",
                    (name, args) -> call(localUser, "publishDefaultStreams", result("publish"))));
        } else {
            call(localUser, "publishStream", call(engine, "getDefaultAudioStream"), result("publish"));
        }
        for (Object user : (List<?>) call(room, "getRemoteUsers")) {
            subscribe((List<?>) call(user, "getStreams"));
        }
    }

    private synchronized void subscribe(List<?> streams) throws Exception {
        if (!ended && !streams.isEmpty()) {
            call(localUser, "subscribeStreams", streams, result("subscribe"));
        }
    }

    /** Leaves the room and releases the engine. */
    synchronized void stop() {
        ended = true;
        try {
            call(engine, "leaveRoom", proxy("callback.IRCRTCResultCallback", (name, args) -> call(engine, "unInit")));
        } catch (Exception e) {
            Log.e(TAG, "leave failed", e);
        }
    }

    private static Object result(String step) throws Exception {
        return proxy("callback.IRCRTCResultCallback", (name, args) -> {
            if (name.equals("onFailed")) {
                Log.e(TAG, step + " failed: " + args[0]);
            }
        });
    }

    private static Object proxy(String type, Handler handler) throws Exception {
        Class<?> iface = Class.forName(API + type);
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (self, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return type;
                default:
                    handler.on(method.getName(), args == null ? new Object[0] : args);
                    return null;
            }
        });
    }

    /** Calls the public method of this name taking this many arguments. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }
}
