/* Part of the stand-in servers (see StandInServer): one request and its answer. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

public class Exchange {
    private static final Gson GSON = new Gson();
    private final HttpExchange raw;
    private byte[] body;
    private Map<String, String> params;
    private String form;
    private UnaryOperator<String> answerCipher;

    Exchange(HttpExchange raw) {
        this.raw = raw;
    }

    public String method() {
        return raw.getRequestMethod();
    }

    public String path() {
        return raw.getRequestURI().getRawPath();
    }

    public String header(String name) {
        return raw.getRequestHeaders().getFirst(name);
    }

    public Map<String, java.util.List<String>> headers() {
        return raw.getRequestHeaders();
    }

    public byte[] body() throws IOException {
        if (body == null) {
            InputStream in = raw.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    public String bodyText() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    public JsonElement json() throws IOException {
        String text = bodyText();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    /** Query and form-urlencoded body parameters together. */
    public Map<String, String> params() throws IOException {
        if (params == null) {
            params = new LinkedHashMap<>();
            parse(raw.getRequestURI().getRawQuery(), params);
            String type = header("Content-Type");
            if (form != null) {
                parse(form, params);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(bodyText(), params);
            }
        }
        return params;
    }

    public String param(String name) throws IOException {
        return params().get(name);
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    /** Transport encryption: the form that the body carried encrypted (or null), and how JSON answers are encrypted. */
    void encrypted(String form, UnaryOperator<String> answerCipher) {
        this.form = form;
        this.params = null;
        this.answerCipher = answerCipher;
    }

    public void setHeader(String name, String value) {
        raw.getResponseHeaders().set(name, value);
    }

    public void send(int status, String contentType, byte[] data) throws IOException {
        raw.getResponseHeaders().set("Content-Type", contentType);
        raw.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = raw.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public void sendJson(Object value) throws IOException {
        if (answerCipher != null) {
            send(200, "text/plain;charset=UTF-8", answerCipher.apply(GSON.toJson(value)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(200, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
