/*
 * Fills a caller's list with the type names the IM library uses for message classes, read from
 * each class's @MessageTag, so history queries can be limited to chosen kinds. The groups nest:
 * the full set is the user set plus three notice types, and the user set adds the media and file
 * groups to five plain types.
 */
package om.smartdot.mobile.platform.wk.base;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import om.smartdot.mobile.platform.wk.model.BurnNoticeMessage;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.LocalNoticeMessage;
import om.smartdot.mobile.platform.wk.model.MyGifMessage;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;

/**
 * 查历史消息时按消息类型名（各消息类 @MessageTag 的 value）过滤用的列表
 */
public class MessageUtil {

    /** 聊天里显示的全部类型，含撤回、本地通知和阅后即焚通知 */
    public static void addAllMessageType(List<String> objectNames) {
        // Appends 13 names in all, 10 from the user set and then the 3 notice types; nothing is
        // de-duplicated, so a list that already holds names gets repeats.
        addAllMessageTypeSkipNotification(objectNames);
        add(objectNames, RecallNotificationMessage.class, LocalNoticeMessage.class, BurnNoticeMessage.class);
    }

    /** 用户发的消息类型，不含通知类 */
    public static void addAllMessageTypeSkipNotification(List<String> objectNames) {
        add(objectNames, TextMessage.class, VoiceMessage.class, LocationMessage.class, PersonalMessage.class,
                CallSTerminateMessage.class);
        addImageAndSlightMessageType(objectNames);
        addFileMessageType(objectNames);
    }

    /** 图片、动图与小视频 */
    public static void addImageAndSlightMessageType(List<String> objectNames) {
        add(objectNames, ImageMessage.class, MyGifMessage.class, SightMessage.class);
    }

    /** 文件与转发的文件 */
    public static void addFileMessageType(List<String> objectNames) {
        add(objectNames, FileMessage.class, ForwardFileMessage.class);
    }

    @SafeVarargs
    private static void add(List<String> objectNames, Class<? extends MessageContent>... types) {
        for (Class<? extends MessageContent> type : types) {
            // Each class passed must carry @MessageTag; otherwise getAnnotation returns null and
            // this throws.
            objectNames.add(type.getAnnotation(MessageTag.class).value());
        }
    }
}
