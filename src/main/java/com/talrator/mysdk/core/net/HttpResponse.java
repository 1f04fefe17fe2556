/*
 * The answer to an HttpCaller request: the HTTP status code (-1 when no answer came) and the
 * body's bytes as they were received.
 */
package com.talrator.mysdk.core.net;

public class HttpResponse {

    private final int responseCode;
    private final byte[] body;

    public HttpResponse(int responseCode, byte[] body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getResponseBody() {
        return body;
    }
}
