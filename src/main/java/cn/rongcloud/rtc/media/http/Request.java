/* An HTTP request: URL, method, headers and body. */
package cn.rongcloud.rtc.media.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    final String url;
    final String method;
    /**
     * This is the builder's own map, not a copy, so headers added to the builder after build also
     * appear here; LinkedHashMap keeps them in insertion order.
     */
    final Map<String, String> headers;
    final String body;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        body = builder.body;
    }

    public static class Builder {
        private String url;
        /**
         * A request uses GET unless method is called.
         */
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A null value is stored as an empty string, and adding the same name again replaces
            // the earlier value.
            headers.put(name, value == null ? "" : value);
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
