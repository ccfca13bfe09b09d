/*
 * Custom IM message content carrying a service number's schedule notice as six string fields.
 * encode writes them as a UTF-8 JSON object and the byte[] constructor reads them back.
 * writeToParcel and the Parcel constructor copy them across process boundaries. The JSON keys and
 * the parcel order are the wire format, so adding a field means changing encode, both constructors
 * and writeToParcel together.
 */
package om.smartdot.mobile.platform.wk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM library uses the tag string to map incoming payloads to this class; flag NONE marks these
 * messages as neither stored nor counted as unread.
 */
@MessageTag(value = "mplatfrom:service_schedule", flag = MessageTag.NONE)
public class ServiceScheduleNotice extends MessageContent {
    private static final String TAG = "ServiceScheduleNotice";

    private String service_no_id;
    private String service_no_name;
    private String msg_send_time;
    private String msg_schedule_type;
    private String msg_schedule;
    private String msg_only_id;

    public String getService_no_id() {
        return service_no_id;
    }

    public void setService_no_id(String service_no_id) {
        this.service_no_id = service_no_id;
    }

    public String getService_no_name() {
        return service_no_name;
    }

    public void setService_no_name(String service_no_name) {
        this.service_no_name = service_no_name;
    }

    public String getMsg_send_time() {
        return msg_send_time;
    }

    public void setMsg_send_time(String msg_send_time) {
        this.msg_send_time = msg_send_time;
    }

    public String getMsg_schedule_type() {
        return msg_schedule_type;
    }

    public void setMsg_schedule_type(String msg_schedule_type) {
        this.msg_schedule_type = msg_schedule_type;
    }

    public String getMsg_schedule() {
        return msg_schedule;
    }

    public void setMsg_schedule(String msg_schedule) {
        this.msg_schedule = msg_schedule;
    }

    public String getMsg_only_id() {
        return msg_only_id;
    }

    public void setMsg_only_id(String msg_only_id) {
        this.msg_only_id = msg_only_id;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {

            // org.json drops a key whose value is null, so unset fields are left out of the
            // payload. They stay null after decoding, because the reading constructor checks has
            // before each read.
            jsonObject.put("service_no_id", service_no_id);
            jsonObject.put("service_no_name", service_no_name);
            jsonObject.put("msg_send_time", msg_send_time);
            jsonObject.put("msg_schedule_type", msg_schedule_type);
            jsonObject.put("msg_schedule", msg_schedule);
            jsonObject.put("msg_only_id", msg_only_id);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported, and every Java platform is required to support it.
        return null;
    }

    /**
     * Required by Parcelable; rebuilds notices through the Parcel constructor.
     */
    public static final Parcelable.Creator<ServiceScheduleNotice> CREATOR = new Parcelable.Creator<ServiceScheduleNotice>() {

        @Override
        public ServiceScheduleNotice createFromParcel(Parcel source) {
            return new ServiceScheduleNotice(source);
        }

        @Override
        public ServiceScheduleNotice[] newArray(int size) {
            return new ServiceScheduleNotice[size];
        }
    };

    /**
     * Builds the notice from an encoded payload. Parsing happens in the JSONObject constructor
     * before any field is assigned, so malformed JSON is logged and leaves every field null rather
     * than half filled.
     */
    public ServiceScheduleNotice(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns the value's string form, so a numeric value such as 12 is stored
            // as the text "12".
            if (jsonObject.has("service_no_id")) {
                service_no_id = jsonObject.optString("service_no_id");
            }
            if (jsonObject.has("service_no_name")) {
                service_no_name = jsonObject.optString("service_no_name");
            }
            if (jsonObject.has("msg_send_time")) {
                msg_send_time = jsonObject.optString("msg_send_time");
            }
            if (jsonObject.has("msg_schedule_type")) {
                msg_schedule_type = jsonObject.optString("msg_schedule_type");
            }
            if (jsonObject.has("msg_schedule")) {
                msg_schedule = jsonObject.optString("msg_schedule");
            }
            if (jsonObject.has("msg_only_id")) {
                msg_only_id = jsonObject.optString("msg_only_id");
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Used by CREATOR. Reads the six strings in exactly the order writeToParcel writes them; any
     * mismatch would shift values into the wrong fields.
     */
    public ServiceScheduleNotice(Parcel in) {

        service_no_id = ParcelUtils.readFromParcel(in);
        service_no_name = ParcelUtils.readFromParcel(in);
        msg_send_time = ParcelUtils.readFromParcel(in);
        msg_schedule_type = ParcelUtils.readFromParcel(in);
        msg_schedule = ParcelUtils.readFromParcel(in);
        msg_only_id = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, service_no_id);
        ParcelUtils.writeToParcel(dest, service_no_name);
        ParcelUtils.writeToParcel(dest, msg_send_time);
        ParcelUtils.writeToParcel(dest, msg_schedule_type);
        ParcelUtils.writeToParcel(dest, msg_schedule);
        ParcelUtils.writeToParcel(dest, msg_only_id);

    }
}
