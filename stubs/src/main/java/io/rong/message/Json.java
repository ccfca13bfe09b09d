/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the JSON form shared by the built-in content types. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

final class Json {
    private Json() {
    }

    static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a message's JSON", e);
        }
    }

    /** The fields, with the sender's user info, as bytes. */
    static byte[] bytes(MessageContent content, Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                Object value = pairs[i + 1];
                if (value != null) {
                    json.put((String) pairs[i], value instanceof Uri ? value.toString() : value);
                }
            }
            if (content.getUserInfo() != null) {
                json.put("user", content.getUserInfo().toJson());
            }
            if (content.getDestructTime() > 0) {
                json.put("destructTime", content.getDestructTime());
            }
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void readCommon(MessageContent content, JSONObject json) {
        content.setUserInfo(UserInfo.fromJson(json.optJSONObject("user")));
        content.setDestructTime(json.optLong("destructTime"));
    }

    static String text(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name, null);
    }

    static Uri uri(JSONObject json, String name) {
        String value = text(json, name);
        return value == null ? null : Uri.parse(value);
    }

    static void write(Parcel dest, MessageContent content) {
        dest.writeByteArray(content.encode());
    }

    static <T extends MessageContent> Parcelable.Creator<T> creator(Function<byte[], T> decode, Function<Integer, T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return decode.apply(source.createByteArray());
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
