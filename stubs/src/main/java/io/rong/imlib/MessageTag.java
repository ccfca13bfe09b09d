/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a content type's name on the wire and its flags. */
package io.rong.imlib;

import io.rong.message.MessageHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither kept in history nor counted. */
    int NONE = 0;
    /** Kept in history. */
    int PERSISTED = 1;
    /** Counted as unread. */
    int COUNTED = 2;

    String value();

    int flag() default NONE;

    /** Prepares the content before it is sent and after it arrives. */
    Class<? extends MessageHandler> messageHandler() default MessageHandler.class;
}
