/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a group message's read-receipt state. */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class ReadReceiptInfo implements Parcelable {
    private boolean isReadReceiptMessage;
    private boolean hasRespond;
    private HashMap<String, Long> respondUserIdList = new HashMap<>();

    public ReadReceiptInfo() {
    }

    /** From its JSON form: {isReceiptRequestMessage, hasRespond, userIdList: {userId: time}}. */
    public ReadReceiptInfo(String json) {
        try {
            JSONObject o = new JSONObject(json);
            isReadReceiptMessage = o.optBoolean("isReceiptRequestMessage");
            hasRespond = o.optBoolean("hasRespond");
            JSONObject users = o.optJSONObject("userIdList");
            if (users != null) {
                for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                    String id = it.next();
                    respondUserIdList.put(id, users.optLong(id));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    public boolean isReadReceiptMessage() {
        return isReadReceiptMessage;
    }

    public void setIsReadReceiptMessage(boolean value) {
        isReadReceiptMessage = value;
    }

    public boolean hasRespond() {
        return hasRespond;
    }

    public void setHasRespond(boolean value) {
        hasRespond = value;
    }

    public HashMap<String, Long> getRespondUserIdList() {
        return respondUserIdList;
    }

    public void setRespondUserIdList(HashMap<String, Long> list) {
        respondUserIdList = list == null ? new HashMap<>() : list;
    }

    public String toJson() {
        try {
            return new JSONObject().put("isReceiptRequestMessage", isReadReceiptMessage).put("hasRespond", hasRespond)
                    .put("userIdList", new JSONObject(respondUserIdList)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    public static final Creator<ReadReceiptInfo> CREATOR = new Creator<ReadReceiptInfo>() {
        @Override
        public ReadReceiptInfo createFromParcel(Parcel source) {
            return new ReadReceiptInfo(source.readString());
        }

        @Override
        public ReadReceiptInfo[] newArray(int size) {
            return new ReadReceiptInfo[size];
        }
    };
}
