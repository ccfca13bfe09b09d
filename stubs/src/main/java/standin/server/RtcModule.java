/*
 * Stand-in for the call SDK's media server (the MCU that mixes a live publication and pushes it to CDN addresses),
 * which can't be had here. It sits under the resource server address that the IM server gives on joining an RTC
 * room ("<server>im/rtc/"):
 * - server/mcu/config: POST, headers RoomId, UserId, SessionId, Token; the body is the mix configuration JSON
 *   (hostUserId, mediaConfig.cdn[].pushUrl). Kept in "rtc_mcu" by room and user; answers {code 0, roomId, cdn [...]}.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class RtcModule implements StandInServer.Module {
    private DataStore store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.on("POST", "/im/rtc/server/mcu/config", this::mixConfig);
    }

    private void mixConfig(Exchange ex) throws IOException {
        String roomId = ex.header("RoomId");
        String userId = ex.header("UserId");
        JsonElement body = ex.json();
        if (roomId == null || userId == null || isEmpty(ex.header("Token")) || body == null || !body.isJsonObject()) {
            ex.sendJson(Data.map("code", 400, "msg", "bad request"));
            return;
        }
        JsonArray cdn = new JsonArray();
        JsonObject media = body.getAsJsonObject().getAsJsonObject("mediaConfig");
        if (media != null && media.has("cdn")) {
            for (JsonElement e : media.getAsJsonArray("cdn")) {
                cdn.add(e.getAsJsonObject().get("pushUrl"));
            }
        }
        synchronized (this) {
            JsonElement all = store.read("rtc_mcu");
            JsonObject rooms = all != null && all.isJsonObject() ? all.getAsJsonObject() : new JsonObject();
            JsonObject room = rooms.has(roomId) ? rooms.getAsJsonObject(roomId) : new JsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("session", ex.header("SessionId"));
            entry.add("config", body);
            room.add(userId, entry);
            rooms.add(roomId, room);
            store.write("rtc_mcu", rooms);
        }
        ex.sendJson(Data.map("code", 0, "roomId", roomId, "cdn", cdn));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
