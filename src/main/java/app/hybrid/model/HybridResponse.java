/*
 * Pairs a raw byte body with a header map; both references are stored as passed in and the getters
 * return them unchanged.
 */
package app.hybrid.model;

import java.util.Map;

public class HybridResponse {
    private byte[] body;
    private Map<String, String> headers;

    public HybridResponse(byte[] body, Map<String, String> headers) {
        this.body = body;
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
