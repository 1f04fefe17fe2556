/*
 * One HTTP request, made on a worker thread; its response goes to the listener on the main
 * thread. A request that gets no answer is reported with the response code -1 and the error's
 * message as the body.
 */
package com.talrator.mysdk.core.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each makeRequest call opens a new connection, so a built caller can be run again with the same
 * request.
 */
public class HttpCaller {

    /**
     * Used both as the connect timeout and as the read timeout. A server that stalls for 10 s at
     * either stage raises an IOException, which is reported as code -1.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Static and shared by every caller. The cached pool reuses idle threads and adds a new thread
     * when all are busy, so requests do not queue behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final URL url;
    private final RequestMethod requestMethod;
    private final String body;
    private final HttpResponseListener listener;

    private HttpCaller(Builder builder) {
        this.url = builder.url;
        this.requestMethod = builder.requestMethod;
        this.body = builder.body;
        this.listener = builder.listener;
    }

    /**
     * Returns at once. The network work runs on the pool, and the listener is invoked on the main
     * looper, so a listener may touch the UI.
     */
    public void makeRequest() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // call turns IOExceptions into a response instead of throwing them, so a network
                // failure still reaches the listener.
                final HttpResponse response = call();
                // A Handler bound to the main looper moves the response from the worker thread to
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHttpResponse(response);
                    }
                });
            }
        });
    }

    private HttpResponse call() {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The enum constant's name is the HTTP method string, "GET" or "POST".
            connection.setRequestMethod(requestMethod.name());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only a request with a body writes one; a builder left at its defaults sends a GET
            // with no body.
            if (body != null) {
                // setDoOutput has to be set before getOutputStream is called. The content type
                // marks the body as UTF-8 JSON, matching the bytes written below.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Try-with-resources closes the output stream, which completes the body before the
                // response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status line.
            int responseCode = connection.getResponseCode();
            // For a status of 400 or above the body is in the error stream, where getInputStream
            // would throw. getErrorStream can return null, which is why the check below is needed.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A null stream gives an empty body rather than a failure.
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream. For
                    // example, a 20000-byte body is read as 8192, 8192 and 3616 bytes.
                    for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return new HttpResponse(responseCode, bytes.toByteArray());
        } catch (IOException e) {
            // An unreachable host, a timeout or a broken stream becomes code -1, with the
            // exception's toString text in UTF-8 as the body.
            return new HttpResponse(-1, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public enum RequestMethod {
        GET, POST
    }

    public interface HttpResponseListener {
        void onHttpResponse(HttpResponse response);
    }

    public static class Builder {

        private final URL url;
        /**
         * Stays GET unless withRequestMethod changes it.
         */
        private RequestMethod requestMethod = RequestMethod.GET;
        /**
         * Null means the request is sent without a body.
         */
        private String body;
        private HttpResponseListener listener;

        public Builder(URL url) {
            this.url = url;
        }

        public Builder withRequestMethod(RequestMethod requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        public Builder withBody(String body) {
            this.body = body;
            return this;
        }

        public Builder withHttpResponseListener(HttpResponseListener listener) {
            this.listener = listener;
            return this;
        }

        public HttpCaller build() {
            return new HttpCaller(this);
        }
    }
}
