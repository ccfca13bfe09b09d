/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: what a recalled message becomes (made by the IM server). */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:RecallNtf", flag = MessageTag.PERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private final String operatorId;
    private final long recallTime;
    private final String originalObjectName;

    public RecallNotificationMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        operatorId = Json.text(json, "operatorId");
        recallTime = json.optLong("recallTime");
        originalObjectName = Json.text(json, "originalObjectName");
        Json.readCommon(this, json);
    }

    public String getOperatorId() {
        return operatorId;
    }

    public long getRecallTime() {
        return recallTime;
    }

    @Override
    public byte[] encode() {
        return Json.bytes(this, "operatorId", operatorId, "recallTime", recallTime, "originalObjectName", originalObjectName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.write(dest, this);
    }

    public static final Creator<RecallNotificationMessage> CREATOR = Json.creator(RecallNotificationMessage::new, RecallNotificationMessage[]::new);
}
