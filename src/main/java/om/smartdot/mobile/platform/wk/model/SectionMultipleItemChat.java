/*
 * Wraps an IM Message as one row of a sectioned, multi-type chat list, where the adapter picks a
 * row layout from getItemType and a header row carries only a title string. The type code is set
 * by the two-argument constructor or setItemType; the other constructors leave it at 0, which
 * matches none of the constants.
 */
package om.smartdot.mobile.platform.wk.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

import io.rong.imlib.model.Message;

public class SectionMultipleItemChat  extends SectionMultiEntity<Message> implements MultiItemEntity {
    /**
     * Row type codes. In every send/receive pair the send code is odd and the receive code is the
     * next even number, for example VIDEO_SEND 19 and VIDEO_RECEIVE 20, while 11, 12, 15 and 16
     * stand alone.
     */
    public static final int TEXT_SEND = 1;
    public static final int TEXT_RECEIVE = 2;
    public static final int IMAGE_SEND = 3;
    public static final int IMAGE_RECEIVE = 4;
    public static final int VOICE_SEND = 5;
    public static final int VOICE_RECEIVE = 6;
    public static final int RICH_CONTENT_SEND = 7;
    public static final int RICH_CONTENT_RECEIVE = 8;
    public static final int FILE_SEND = 9;
    public static final int FILE_RECEIVE = 10;
    public static final int LOCAL_NOTICE = 11;
    public static final int RECALL_NOTICE = 12;
    public static final int LOCATION_SEND = 13;
    public static final int LOCATION_RECEIVE = 14;
    public static final int RICH_CONTENT_PUBLIC_SERVICE = 15;
    public static final int UNKNOWN_MSG = 16;//未知消息
    public static final int SINGLECALL_SEND = 17;
    public static final int SINGLECALL_RECEIVE = 18;
    public static final int VIDEO_SEND = 19;
    public static final int VIDEO_RECEIVE = 20;
    public static final int PERSONALCARD_SEDND = 21;
    public static final int PERSONALCARD_RECEIVE = 22;
    public static final int GIF_SEND = 23;
    public static final int GIF_RECEIVE = 24;

    private int itemType;
    private Message message;

    public SectionMultipleItemChat(boolean isHeader, String header) {
        super(isHeader,header);
    }

    /**
     * Stores the message only in the base entity, so getMessage returns null and the type stays 0
     * unless they are set later.
     */
    public SectionMultipleItemChat(Message message) {
        super(message);
    }


    public SectionMultipleItemChat(int itemType, Message message) {
        super(message);
        this.itemType = itemType;
        this.message = message;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
