/*
 * Sends JSON to a URL as a blocking form POST through one shared TdsHttp client.
 */
package com.tds.tapdb.internal;

import com.tds.common.net.TdsHttp;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpHelper {
    private static final TdsHttp.Client httpClient=TdsHttp.newClientBuilder().trustAllCerts(false).build();

    public static TdsHttp.Response postForm(String url, JSONObject params) throws IOException {
        TdsHttp.Response execute;
        // The whole JSON text is URL-encoded as a single body, with + replaced by %20, so spaces
        // arrive as %20; an IOException reaches the caller.
        execute=httpClient.newCall(new TdsHttp.Request.Builder().url(url).post(TdsHttp.RequestBody.create("application/x-www-form-urlencoded", URLEncoder.encode(params.toString(), "UTF-8").replaceAll("\\+", "%20").getBytes("UTF-8"))).build()).execute();
        return execute;
    }
}
