/*
 * Writes and reads the optional sender object that the custom message types share in their JSON
 * payloads.
 */
package om.smartdot.mobile.platform.wk.model;

import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息里发送者信息的 JSON："user": {"id", "name", "extra"}
 */
class MessageUserJson {

    /**
     * Adds nothing when user is null, so a payload without a sender simply lacks the user key.
     * extra goes through putOpt and is left out when null.
     */
    static void put(JSONObject json, UserInfo user) throws JSONException {
        if (user == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("id", user.getUserId());
        object.put("name", user.getName());
        object.putOpt("extra", user.getExtra());
        json.put("user", object);
    }

    /**
     * Returns null when there is no user object. A missing id or name becomes an empty string
     * through optString, while a missing extra stays null, mirroring put.
     */
    static UserInfo get(JSONObject json) {
        JSONObject object = json.optJSONObject("user");
        if (object == null) {
            return null;
        }
        UserInfo user = new UserInfo(object.optString("id"), object.optString("name"), null);
        user.setExtra(object.optString("extra", null));
        return user;
    }
}
