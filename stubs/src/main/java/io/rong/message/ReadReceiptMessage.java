/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a private chat's "read up to" notice. */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:ReadReceipt", flag = MessageTag.NONE)
public class ReadReceiptMessage extends MessageContent {
    private final long lastMessageSendTime;

    public ReadReceiptMessage(long lastMessageSendTime) {
        this.lastMessageSendTime = lastMessageSendTime;
    }

    public ReadReceiptMessage(byte[] data) {
        lastMessageSendTime = Json.parse(data).optLong("lastMessageSendTime");
    }

    public long getLastMessageSendTime() {
        return lastMessageSendTime;
    }

    @Override
    public byte[] encode() {
        return Json.bytes(this, "lastMessageSendTime", lastMessageSendTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.write(dest, this);
    }

    public static final Creator<ReadReceiptMessage> CREATOR = Json.creator(ReadReceiptMessage::new, ReadReceiptMessage[]::new);
}
