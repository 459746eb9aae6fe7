// Stand-in for the TDS common library's HTTP client (com.tds.common.net.TdsHttp), over HttpURLConnection.
package com.tds.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A small blocking HTTP client with interceptors. */
public final class TdsHttp {
    private TdsHttp() {
    }

    public static ClientBuilder newClientBuilder() {
        return new ClientBuilder();
    }

    public static class ClientBuilder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean trustAllCerts;

        public ClientBuilder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /** Callers pass false: the platform's certificate checks stay in force. */
        public ClientBuilder trustAllCerts(boolean trustAllCerts) {
            this.trustAllCerts = trustAllCerts;
            return this;
        }

        public Client build() {
            return new Client(new ArrayList<>(interceptors));
        }
    }

    public static class Client {
        private final List<Interceptor> interceptors;

        Client(List<Interceptor> interceptors) {
            this.interceptors = interceptors;
        }

        public Call newCall(Request request) {
            return new Call(this, request);
        }
    }

    public static class Call {
        private final Client client;
        private final Request request;

        Call(Client client, Request request) {
            this.client = client;
            this.request = request;
        }

        /** Runs the interceptors in order, then the network exchange. */
        public Response execute() throws IOException {
            return new RealChain(client.interceptors, 0, request).proceed(request);
        }
    }

    private static class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
            }
            return send(request);
        }
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.body.contentType);
                OutputStream out = conn.getOutputStream();
                out.write(request.body.content);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = new byte[0];
            if (in != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                in.close();
                body = bos.toByteArray();
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            return new Response(code, conn.getResponseMessage(), headers, body);
        } finally {
            conn.disconnect();
        }
    }

    public static class Request {
        final String url;
        final String method;
        final Map<String, String> headers;
        final RequestBody body;

        Request(Builder builder) {
            this.url = builder.url;
            this.method = builder.method;
            this.headers = builder.headers;
            this.body = builder.body;
        }

        public String url() {
            return url;
        }

        public String method() {
            return method;
        }

        /** The request's headers; interceptors may add to them. */
        public Map<String, String> headers() {
            return headers;
        }

        public RequestBody body() {
            return body;
        }

        public static class Builder {
            private String url;
            private String method = "GET";
            private final Map<String, String> headers = new LinkedHashMap<>();
            private RequestBody body;

            public Builder url(String url) {
                this.url = url;
                return this;
            }

            public Builder get() {
                this.method = "GET";
                this.body = null;
                return this;
            }

            public Builder post(RequestBody body) {
                this.method = "POST";
                this.body = body;
                return this;
            }

            public Builder header(String name, String value) {
                headers.put(name, value);
                return this;
            }

            public Request build() {
                return new Request(this);
            }
        }
    }

    public static class RequestBody {
        final String contentType;
        final byte[] content;

        private RequestBody(String contentType, byte[] content) {
            this.contentType = contentType;
            this.content = content;
        }

        public static RequestBody create(String contentType, byte[] content) {
            return new RequestBody(contentType, content);
        }
    }

    public static class Response {
        private final int code;
        private final String message;
        private final Map<String, String> headers;
        private final byte[] body;

        Response(int code, String message, Map<String, String> headers, byte[] body) {
            this.code = code;
            this.message = message;
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
        }

        public int code() {
            return code;
        }

        public String message() {
            return message;
        }

        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }

        public Map<String, String> headers() {
            return headers;
        }

        public String body() {
            try {
                return new String(body, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public interface Interceptor {
        Response intercept(Chain chain) throws IOException;

        interface Chain {
            Request request();

            Response proceed(Request request) throws IOException;
        }
    }
}
