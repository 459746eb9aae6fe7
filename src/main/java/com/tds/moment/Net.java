/*
 * Performs HTTP GET and POST requests with HttpURLConnection and hands JSON responses to
 * callbacks, or drops them for the quiet variants. Public get and post hand their work to
 * Async.runOnPool and call a retry wrapper. That wrapper repeats a synchronous request up to
 * MAX_RETRY_TIMES. The body is parsed as a JSONObject and the result or failure goes to a Callback
 * through Async.runOnUIThread. getQuiet and postQuiet run on Async.runOnQueue and only log
 * failures. Every connection comes from one of the createHttpURLConnection overloads, which set
 * the user agent and timeouts and turn caching off.
 */
package com.tds.moment;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Net {
    private static final String TAG = Net.class.getSimpleName();

    /**
     * Both limits are in milliseconds, so a single attempt can spend up to 3 s connecting and up
     * to 3 s waiting on each read.
     */
    private static final int CONNECTION_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 3000;
    /**
     * Counts total attempts, not extra ones: 3 means a first try plus two retries.
     */
    private static final int MAX_RETRY_TIMES = 3;

    private static String getUA() {
        // Adds the platform's http.agent system property after a fixed SDK prefix. If the property
        // is unset, the concatenation yields the text "null".
        return "TapMomentAndroid/1.0.0.a " + System.getProperty("http.agent");
    }

    public static HttpURLConnection createHttpURLConnection(final String url) throws IOException {
        URL urlWrapper = new URL(url);
        final HttpURLConnection urlConnection = (HttpURLConnection) urlWrapper.openConnection();
        urlConnection.addRequestProperty("User-Agent", getUA());

        urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        urlConnection.setReadTimeout(READ_TIMEOUT);

        urlConnection.setUseCaches(false);

        return urlConnection;
    }

    /**
     * Same setup as the single-argument overload, but first adds every entry of head as a request
     * header. A null map adds none.
     */
    public static HttpURLConnection createHttpURLConnection(final String url,Map<String, String> head) throws IOException {
        URL urlWrapper = new URL(url);
        final HttpURLConnection urlConnection = (HttpURLConnection) urlWrapper.openConnection();
        if (head != null) {
            Set<String> keySet = head.keySet();
            for(String key : keySet){
                urlConnection.addRequestProperty(key, head.get(key));
            }
        }
        urlConnection.addRequestProperty("User-Agent", getUA());

        urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        urlConnection.setReadTimeout(READ_TIMEOUT);

        urlConnection.setUseCaches(false);

        return urlConnection;
    }

    /**
     * A response body that is not valid JSON is reported exactly like a transport failure:
     * notifyError receives the exception's message and the exception itself.
     */
    public static void get(final String url, final Map<String, String> head, final Callback<JSONObject> callback) {
        Async.runOnPool(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject response = new JSONObject(getSyncWithRetry(url, head));
                    notifyResult(callback, response);
                } catch (Exception e) {
                    Log.e(TAG, "Async get:" + url + " Error:" + e.getMessage());
                    notifyError(callback, new NetworkException(e.getMessage(), e));
                }
            }
        });
    }
    public static void get(final String url,final Callback<JSONObject> callback) {
        Async.runOnPool(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject response = new JSONObject(getSyncWithRetry(url));
                    notifyResult(callback, response);
                } catch (Exception e) {
                    Log.e(TAG, "Async get:" + url + " Error:" + e.getMessage());
                    notifyError(callback, new NetworkException(e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Works like get, except that the failure is wrapped with a code of 0, whatever HTTP status
     * postSync saw.
     */
    public static void post(final String url, final String json, final Callback<JSONObject> callback) {
        Async.runOnPool(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject response = new JSONObject(postSyncWithRetry(url, json));
                    notifyResult(callback, response);
                } catch (Exception e) {
                    Log.e(TAG, "Async post:" + url + " Body: " + json + " Error:" + e.getMessage());
                    notifyError(callback, new NetworkException(0, e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Fire-and-forget GET. The body is ignored and a failure is only logged, after all retries are
     * spent.
     */
    public static void getQuiet(final String url) {
        Async.runOnQueue(new Runnable() {

            @Override
            public void run() {
                try {
                    getSyncWithRetry(url);
                } catch (Exception e) {
                    Log.e(TAG, "Quiet get:" + url + " Error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Fire-and-forget POST on the queue. The response is discarded and the last error is only
     * logged.
     */
    public static void postQuiet(final String url, final String json) {
        Async.runOnQueue(new Runnable() {

            @Override
            public void run() {
                try {
                    postSyncWithRetry(url, json);
                } catch (Exception e) {
                    Log.e(TAG, "Quiet post:" + url + " Body: " + json + " Error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Tries getSync up to MAX_RETRY_TIMES times with a 1000 ms sleep between tries, then rethrows
     * the last exception. Trace: attempt 1 fails, sleep; attempt 2 fails, sleep; attempt 3 fails
     * and its exception propagates. A dead endpoint therefore costs at least 2 s of sleeping on
     * the worker thread.
     */
    private static String getSyncWithRetry(final String url) throws IOException, NetworkException, InterruptedException {
        int retryTimes = 0;
        while (true) {
            retryTimes++;
            try {
                return getSync(url);
            } catch (Exception e) {
                Log.e(TAG, "Get:" + url + " Retry:" + retryTimes + " Error:" + e.getMessage());
                if (retryTimes == MAX_RETRY_TIMES) {
                    throw e;
                } else {
                    Thread.sleep(1000);
                }
            }
        }
    }

    /**
     * Header-carrying twin of the loop above, with the same three-attempt limit and one-second
     * pause.
     */
    private static String getSyncWithRetry(
            final String url,final Map<String, String> head)
            throws IOException ,NetworkException ,InterruptedException {
        int retryTimes = 0;
        while (true) {
            retryTimes++;
            try {
                return getSync(url, head);
            } catch (Exception e) {
                Log.e(TAG, "Get:" + url + " Retry:" + retryTimes + " Error:" + e.getMessage());
                if (retryTimes == MAX_RETRY_TIMES) {
                    throw e;
                } else {
                    Thread.sleep(1000);
                }
            }
        }
    }

    /**
     * Retries the POST the same way. Each new attempt opens a fresh connection and sends the body
     * again.
     */
    private static String postSyncWithRetry(final String url, final String json) throws IOException, NetworkException, InterruptedException {
        int retryTimes = 0;
        while (true) {
            retryTimes++;
            try {
                return postSync(url, json);
            } catch (Exception e) {
                Log.e(TAG, "Post:" + url + " Retry:" + retryTimes + " Error:" + e.getMessage());
                if (retryTimes == MAX_RETRY_TIMES) {
                    throw e;
                } else {
                    Thread.sleep(1000);
                }
            }
        }
    }

    private static String getSync(final String url) throws IOException, NetworkException {
        final HttpURLConnection urlConnection = createHttpURLConnection(url);

        urlConnection.setRequestMethod("GET");

        final int responseCode = urlConnection.getResponseCode();

        // Statuses 200 to 399 count as success, so a 3xx response is read as a normal body.
        // Anything else, e.g. 404 or 500, throws NetworkException with the status and the error
        // stream's text, and the retry loop then tries again.
        if (responseCode < 200 || responseCode >= 400) {
            String errResponse = Streams.read(urlConnection.getErrorStream());
            throw new NetworkException(responseCode, errResponse);
        }

        return Streams.read(urlConnection.getInputStream());
    }

    private static String getSync(final String url, Map<String, String> head) throws IOException, NetworkException {
        final HttpURLConnection urlConnection = createHttpURLConnection(url,head);

        urlConnection.setRequestMethod("GET");

        final int responseCode = urlConnection.getResponseCode();

        if (responseCode < 200 || responseCode >= 400) {
            String errResponse = Streams.read(urlConnection.getErrorStream());
            throw new NetworkException(responseCode, errResponse);
        }

        return Streams.read(urlConnection.getInputStream());
    }
    private static String postSync(final String url, final String json) throws IOException, NetworkException {
        // Declared outside the try so the finally block can close the stream even when writing or
        // reading throws.
        OutputStream outputStream = null;
        String response = null;

        try {
            final HttpURLConnection urlConnection = createHttpURLConnection(url);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            urlConnection.setRequestMethod("POST");

            outputStream = urlConnection.getOutputStream();

            // A null json writes nothing, giving an empty POST body.
            if (json != null) {
                outputStream.write(json.getBytes());
                outputStream.flush();
            }

            final int responseCode = urlConnection.getResponseCode();

            if (responseCode < 200 || responseCode >= 400) {
                String errResponse = Streams.read(urlConnection.getErrorStream());
                throw new NetworkException(responseCode, errResponse);
            }

            response = Streams.read(urlConnection.getInputStream());
        } finally {
            Utils.closeQuietly(outputStream);
        }
        return response;
    }

    /**
     * Schedules onSuccess through Async.runOnUIThread. A null callback fails inside that runnable,
     * not here.
     */
    private static void notifyResult(Callback<JSONObject> callback, final JSONObject jsonObject) {
        final Callback<JSONObject> finalCallback = callback;
        Async.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                finalCallback.onSuccess(jsonObject);
            }
        });
    }

    private static void notifyError(Callback callback, final NetworkException e) {
        final Callback finalCallback = callback;
        Async.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                finalCallback.onError(e);
            }
        });
    }

    /**
     * onSuccess receives the parsed JSON body; onError receives the failure wrapped in a
     * NetworkException.
     */
    public interface Callback<T> {
        void onSuccess(T response);

        void onError(NetworkException error);
    }
}
