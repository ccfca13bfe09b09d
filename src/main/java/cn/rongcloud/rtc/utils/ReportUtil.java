/* The SDK's event report: one log line per task, result, status or error, "keys" split at | and paired with the values. */
package cn.rongcloud.rtc.utils;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;

import java.util.List;

public class ReportUtil {
    /**
     * Each constant carries the name used in the report line, whatever the case of the constant
     * itself.
     */
    public enum TAG {
        JOINROOM("joinRoom"), REJOINROOM("rejoinRoom"), DIFFDATA("diffData"),
        PUBLISHAVSTREAM("publishAVStream"), UNPUBLISHAVSTREAM("unpublishAVStream"),
        SUBSCRIBEAVSTREAM("subscribeAVStream"), UNSUBSCRIBEAVSTREAM("unsubscribeAVStream"),
        SUBSCRIBELIVESTREAM("subscribeLiveStream"), MODIFYRESOURCE("modifyResource"),
        STARTCAPTURE("startCapture"), STOPCAPTURE("stopCapture"), SWITCHCAMERA("switchCamera"),
        SETCAMERADISABLE("setCameraDisable"), SETMICROPHONEDISABLE("setMicrophoneDisable"),
        MUTEALLREMOTEAUDIO("muteAllRemoteAudio"), USESPEAKER("useSpeaker"),
        CHANGEAUDIOSCENARIO("changeAudioScenario"), SETMIXCONFIG("setMixConfig"),
        ADDPUBLISHSTREAMURL("addPublishStreamUrl"), REMOVEPUBLISHSTREAMURL("removePublishStreamUrl"),
        setAttributeValue("setAttributeValue"), deleteAttribute("deleteAttribute"), getAttribute("getAttribute"),
        setRoomAttributeValue("setRoomAttributeValue"), deleteRoomAttribute("deleteRoomAttribute"),
        getRoomAttribute("getRoomAttribute");

        private final String tag;

        TAG(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    private static final String LOG_TAG = "Report";

    public static void appTask(TAG tag, Object... args) {
        // Each line starts with A- for app calls or L- for library calls, then the tag name, then
        // T, R, S or E; the error variants log at error level through FinLog under RTC-Report.
        FinLog.i(LOG_TAG, line("A-" + tag.getTag() + "-T", args));
    }

    public static void appRes(TAG tag, Object... args) {
        FinLog.i(LOG_TAG, line("A-" + tag.getTag() + "-R", args));
    }

    public static void appStatus(TAG tag, Object... args) {
        FinLog.i(LOG_TAG, line("A-" + tag.getTag() + "-S", args));
    }

    public static void appError(TAG tag, Object... args) {
        FinLog.e(LOG_TAG, line("A-" + tag.getTag() + "-E", args));
    }

    public static void libTask(TAG tag, Object... args) {
        FinLog.i(LOG_TAG, line("L-" + tag.getTag() + "-T", args));
    }

    public static void libRes(TAG tag, Object... args) {
        FinLog.i(LOG_TAG, line("L-" + tag.getTag() + "-R", args));
    }

    public static void libStatus(TAG tag, Object... args) {
        FinLog.i(LOG_TAG, line("L-" + tag.getTag() + "-S", args));
    }

    public static void libError(TAG tag, Object... args) {
        FinLog.e(LOG_TAG, line("L-" + tag.getTag() + "-E", args));
    }

    /** An error code first stands for "code|desc"; then a "k1|k2" string names the values after it. */
    private static String line(String head, Object[] args) {
        StringBuilder out = new StringBuilder(head);
        int i = 0;
        // Only the first argument is checked for an error code, which is written as its value and
        // reason.
        if (i < args.length && args[i] instanceof RTCErrorCode) {
            RTCErrorCode code = (RTCErrorCode) args[i++];
            out.append(" code=").append(code.getValue()).append(" desc=").append(code.getReason());
        }
        // A string is taken as the key list only when at least one value follows it; a lone
        // trailing string is written as a plain value by the loop below.
        if (i < args.length && args[i] instanceof String && args.length > i + 1) {
            // The key list is split on a literal pipe, so for example (code, "roomId|userId",
            // "r1", "u1") gives " code=… desc=… roomId=r1 userId=u1".
            String[] keys = ((String) args[i++]).split("\\|");
            for (int k = 0; i < args.length; k++, i++) {
                // Values beyond the keys are named extra, and keys beyond the values are dropped.
                out.append(' ').append(k < keys.length ? keys[k] : "extra").append('=').append(args[i]);
            }
        }
        // Reached with arguments left only when no key list was taken; each remaining argument is
        // appended after a space.
        for (; i < args.length; i++) {
            out.append(' ').append(args[i]);
        }
        return out.toString();
    }

    public static String streamToString(List<StateVideoInputStream> streams) {
        StringBuilder out = new StringBuilder("[");
        for (StateVideoInputStream stream : streams) {
            // Writes a comma before every uri after the first; an empty list gives [].
            out.append(out.length() > 1 ? "," : "").append(stream.getMediaUrl());
        }
        return out.append(']').toString();
    }
}
