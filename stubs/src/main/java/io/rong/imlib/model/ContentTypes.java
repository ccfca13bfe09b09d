/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the registered content types by their tag's name. */
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentTypes {
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();

    private ContentTypes() {
    }

    public static void register(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    public static String nameOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /** The content from its encoded bytes, through the type's (byte[]) constructor; unregistered: UnknownMessage. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type == null) {
            return new UnknownMessage(data);
        }
        try {
            return type.getConstructor(byte[].class).newInstance(data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't decode " + objectName, e);
        }
    }
}
