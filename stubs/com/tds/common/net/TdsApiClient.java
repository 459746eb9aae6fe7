// Stand-in for the TDS common library's API client (com.tds.common.net.TdsApiClient), over TdsHttp.
package com.tds.common.net;

import com.tds.common.net.json.TypeRef;
import com.tds.common.reactor.Observable;
import com.tds.common.reactor.Subscriber;
import com.tds.common.reactor.exceptions.FlowException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/** Sends requests through a TdsHttp client and reads the JSON answer into the asked type. */
public class TdsApiClient {
    private final String baseUrl;
    private final TdsHttp.Client client;

    private TdsApiClient(Builder builder) {
        this.baseUrl = builder.baseUrl == null ? "" : builder.baseUrl;
        this.client = builder.client != null ? builder.client : TdsHttp.newClientBuilder().build();
    }

    /**
     * GET baseUrl + url with the query appended. A failed exchange goes to Skynet's error handler
     * and ends the stream with a FlowException carrying the HTTP code.
     */
    public <T> Observable<T> getAsync(final TypeRef<T> typeRef, final String url, final Map<String, String> query,
                                      final Map<String, String> headers) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    TdsHttp.Request.Builder builder = new TdsHttp.Request.Builder().url(withQuery(baseUrl + url, query)).get();
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            builder.header(h.getKey(), h.getValue());
                        }
                    }
                    TdsHttp.Response response = client.newCall(builder.build()).execute();
                    String body = response.body();
                    if (!response.isSuccessful()) {
                        Skynet.reportError(response.code(), new JSONObject(response.headers()).toString(), body);
                        subscriber.onError(new FlowException(response.code(), body));
                        return;
                    }
                    subscriber.onNext((T) fromJson(new JSONObject(body), typeRef.getType()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private static String withQuery(String url, Map<String, String> query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!first) sb.append('&');
            first = false;
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * ResponseBean reads "success" and "data"; other classes are built by their (JSONObject)
     * constructor; String, JSONObject and JSONArray are taken as they are.
     */
    static Object fromJson(Object json, Type type) throws Exception {
        if (json == null || json == JSONObject.NULL) return null;
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == ResponseBean.class) {
            JSONObject o = (JSONObject) json;
            ResponseBean<Object> bean = new ResponseBean<>();
            bean.success = o.optBoolean("success");
            Type dataType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            bean.data = fromJson(o.opt("data"), dataType);
            return bean;
        }
        if (raw == String.class) return json.toString();
        if (raw == Object.class || raw == JSONObject.class || raw == JSONArray.class) return json;
        Constructor<?> c = raw.getConstructor(JSONObject.class);
        return c.newInstance((JSONObject) json);
    }

    public static class Builder {
        private String baseUrl;
        private TdsHttp.Client client;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder tdsClient(TdsHttp.Client client) {
            this.client = client;
            return this;
        }

        public TdsApiClient build() {
            return new TdsApiClient(this);
        }
    }
}
