/*
 * Stand-in for the voice service that the config's OPEN_VOICE_ADDRESS_BOOK_URL names (here "<server>/voice").
 * - api/v2/public/authToken: JSON with four texts in the order the app's TokenRequestVO is built (access key,
 *   product id, timestamp in ms, sign = MD5hex(key + productId + timestamp + secret)); products in "voice".
 *   Answers {code "200", msg, result {token, expireTime (epoch ms)}}; tokens kept in "voice_tokens".
 * - aispeech/{portal|home}/api/v1/ba/asr: multipart "file" and "param", headers X-AISPEECH-TOKEN and
 *   X-AISPEECH-PRODUCT-ID. Recognition is a plain stand-in: audio that is UTF-8 text reads as that text, other audio
 *   as "". Answers {status "200", message, result {asr {text}}}.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceModule implements StandInServer.Module {
    private static final String P = "/voice/";
    private static final long CLOCK_SKEW = 10 * 60_000L;
    private DataStore store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.on("POST", P + "api/v2/public/authToken", this::token);
        server.on("POST", P + "aispeech/portal/api/v1/ba/asr", this::recognise);
        server.on("POST", P + "aispeech/home/api/v1/ba/asr", this::recognise);
    }

    private void token(Exchange ex) throws IOException {
        JsonElement json = ex.json();
        List<String> values = new ArrayList<>();
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                values.add(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "");
            }
        }
        if (values.size() != 4 || !values.get(2).matches("\\d+")) {
            ex.sendJson(Data.map("code", "400", "msg", "bad request"));
            return;
        }
        String key = values.get(0);
        String productId = values.get(1);
        String timestamp = values.get(2);
        JsonObject product = Data.find(Data.array(store, "voice"), "productId", productId);
        if (product == null || !Data.s(product, "accessKeyId").equals(key)
                || Math.abs(Long.parseLong(timestamp) - System.currentTimeMillis()) > CLOCK_SKEW
                || !Data.md5Hex(key + productId + timestamp + Data.s(product, "secret")).equalsIgnoreCase(values.get(3))) {
            ex.sendJson(Data.map("code", "401", "msg", "sign invalid"));
            return;
        }
        String token = Data.randomHex(16);
        long expires = System.currentTimeMillis() + Data.n(product, "tokenLifetimeSeconds") * 1000;
        synchronized (store) {
            JsonArray tokens = Data.array(store, "voice_tokens");
            tokens.add(new Gson().toJsonTree(Data.map("token", token, "productId", productId, "expiresAt", expires)));
            store.write("voice_tokens", tokens);
        }
        ex.sendJson(Data.map("code", "200", "msg", "success", "result", Data.map("token", token, "expireTime", String.valueOf(expires))));
    }

    private void recognise(Exchange ex) throws IOException {
        JsonObject token = Data.find(Data.array(store, "voice_tokens"), "token", String.valueOf(ex.header("X-AISPEECH-TOKEN")));
        if (token == null || Data.n(token, "expiresAt") < System.currentTimeMillis()
                || !Data.s(token, "productId").equals(ex.header("X-AISPEECH-PRODUCT-ID"))) {
            ex.sendJson(Data.map("status", "401", "message", "token invalid"));
            return;
        }
        byte[] audio = Data.multipart(ex).get("file");
        if (audio == null || audio.length == 0) {
            ex.sendJson(Data.map("status", "400", "message", "no audio"));
            return;
        }
        ex.sendJson(Data.map("status", "200", "message", "success", "result", Data.map("asr", Data.map("text", asText(audio)))));
    }

    private static String asText(byte[] audio) {
        try {
            String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(audio)).toString().trim();
            return text.matches("[\\p{L}\\p{N}\\p{P}\\s]*") ? text : "";
        } catch (Exception e) {
            return "";
        }
    }
}
