/*
 * Minimal HttpURLConnection client. httpUPost sends a UTF-8 form body, httpGet appends the encoded
 * query to the URL, and httpPostByte sends raw bytes. All three go through request, which first
 * rewrites the scheme and host with serverUrl. Any non-200 status or exception becomes null for
 * the caller, while an empty 200 body comes back as an empty string or array.
 */
package com.ly.sdk.utils;

import android.text.TextUtils;

import com.ly.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * LYSDK网络请求。系统属性 cmge.server（如 http://127.0.0.1:8080）设置时，请求的协议和主机换成它。
 */
public class LYHttpUtils {
    private static final String TAG = "LYSDK";
    /**
     * Milliseconds, applied separately to connecting and to reading, so each of those phases may
     * wait up to 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 表单POST（UTF-8），返回应答正文；失败返回 null
     */
    public static String httpUPost(String url, Map<String, Object> params) {
        try {
            byte[] reply = request(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8",
                    encode(params).getBytes("UTF-8"));
            return reply == null ? null : new String(reply, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GET，参数拼在url后；失败返回 null
     */
    public static String httpGet(String url, Map<String, String> params) {
        try {
            String query = encode(params);
            // The separator depends on the URL. For example, path?x=1 with params {y=2} becomes
            // path?x=1&y=2, path alone becomes path?y=2, and empty params leave the URL unchanged.
            String full = TextUtils.isEmpty(query) ? url : url + (url.contains("?") ? "&" : "?") + query;
            byte[] reply = request(full, "GET", null, null);
            return reply == null ? null : new String(reply, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POST字节流，返回应答字节；失败返回 null
     */
    public static byte[] httpPostByte(String url, byte[] data) {
        try {
            return request(url, "POST", "application/octet-stream", data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null params give an empty string, and null values encode as empty, e.g. {k=null} gives k=.
     * Pairs follow the map's iteration order, and URLEncoder turns spaces into +.
     */
    private static String encode(Map<String, ?> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * 系统属性 cmge.server 设置时，替换 url 的协议和主机
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("cmge.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }

    private static byte[] request(String url, String method, String contentType, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            // Output is enabled only when there is a body. GET passes null and therefore sends no
            // Content-Type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status other than 200, including other 2xx codes such as 204, is logged with the
            // url before rewriting and reported as null.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "http " + method + " " + url + " code=" + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
