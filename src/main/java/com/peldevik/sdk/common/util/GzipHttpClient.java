/*
 * Sends string payloads over HTTP POST and returns the decoded reply. The request body is UTF-8
 * encoded, encrypted by CipherUtil and then gzipped; the reply is gunzipped and then decrypted,
 * the reverse order. postToEndpoint picks the normal or pay URL and adds the package name.
 * postWithRetry then retries failed attempts and can flip the shared UrlConfig.useAltServer flag
 * to the other host. A process-wide instance keeps the Context it was first built with.
 */
package com.peldevik.sdk.common.util;

import android.content.Context;
import android.util.Log;

import com.peldevik.sdk.common.constant.UrlConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipHttpClient {
    private Context context;

    /**
     * Only the first call's context is stored; contexts passed later are ignored.
     */
    public static synchronized GzipHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new GzipHttpClient(context);
        }
        return instance;
    }

    /**
     * Reads in 1 KB chunks. finish writes the gzip trailer, and close also closes output, so
     * callers cannot write to it afterwards.
     */
    public static void gzipCopy(InputStream input, OutputStream output) throws IOException {
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(output);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer, 0, buffer.length)) != -1) {
            gzipOutputStream.write(buffer, 0, len);
        }
        gzipOutputStream.finish();
        gzipOutputStream.close();
    }

    /**
     * Returns null for a null stream, or when the data is not valid gzip or reading fails. On
     * success the input stream is closed through gis.
     */
    public static byte[] gunzipStream(InputStream is){
        byte[] data = null;
        if(null != is){
            GZIPInputStream gis = null;
            ByteArrayOutputStream baos = null;
            try {
                gis = new GZIPInputStream(is);
                baos = new ByteArrayOutputStream();

                byte[] buf = new byte[1024];
                int count = -1;
                while((count = gis.read(buf)) > 0){
                    baos.write(buf, 0, count);
                }
                Logger2.log("Unzip -> done");
                gis.close();
                baos.close();
                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect.
                data = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.log("unzip_error", e.getLocalizedMessage());
            }
        }
        return data;
    }

    public static byte[] gzipBytes(byte[] bytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        gzipCopy(bais, baos);
        byte[] ret = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return ret;
    }

    /**
     * Synchronized on the shared instance like postWithRetry, so requests through this client run
     * one at a time.
     */
    public synchronized String postToEndpoint(UrlConfig.RequestType requestType, boolean isPay, String data) {
        String result;
        if (data == null || data.trim().equals("")) {
            result = null ;

        } else {
            String endpoint = isPay ? requestType.getPayUrl() : requestType.getUrl();
            // Dots are dropped before the package name is appended, so com.example.game is sent as
            // p=comexamplegame.
            String packageName = context.getPackageName().replace(".", "");
            Log.e("__LOG__","PackageName:" + packageName);
            result = postWithRetry( endpoint + "&p=" + packageName, data);
        }
        return result;
    }

    public synchronized String postWithRetry(String endPoint, String data){
        String responseStr = null;
        // A blank endpoint or blank data returns null at once, without any attempt.
        if(null == endPoint || endPoint.trim().equals("") || data == null || data.trim().equals("")){
            return null;
        }

        HttpURLConnection urlConnection = null;
        OutputStream output = null;
        InputStream input = null;
        int retry = 0;
        boolean used_other = false;
        do{
            try{
                URL url = new URL(endPoint);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // Each attempt may wait up to 40 s to connect and a further 40 s for reads.
                urlConnection.setConnectTimeout(40*1000);
                urlConnection.setReadTimeout(40*1000);
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);

                urlConnection.setRequestProperty("content-type", "application/octet-stream");
                urlConnection.setRequestProperty("csd-g", "1");
                urlConnection.setRequestProperty("csd-ae", "1");
                output = urlConnection.getOutputStream();
                byte[]  b = gzipBytes(CipherUtil.encrypt(data.getBytes("utf-8")));
                output.write(b);
                output.flush();
                output.close();

                int status = urlConnection.getResponseCode();
                // A non-200 status or a missing body falls through to the retry step below instead
                // of returning.
                if(status != 200) {
                    urlConnection.disconnect();
                } else {
                    input = urlConnection.getInputStream();
                    if(input == null) {
                        urlConnection.disconnect();
                    } else {
                        byte[] gunzipData = gunzipStream(input);
                        byte[] bytes = null;
                        if(gunzipData != null){
                            bytes = CipherUtil.decrypt(gunzipData);
                        }

                        // A 200 reply returns at once even when responseStr stays null because
                        // gunzip or decrypt failed, so those failures are not retried.
                        if(bytes != null){
                            try {
                                responseStr = new String(bytes, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        input.close();
                        urlConnection.disconnect();
                        return responseStr;
                    }
                }
            }catch (Exception e) {
                // Exceptions from opening, writing or reading are swallowed and lead to another
                // attempt.
                e.printStackTrace();
            } finally {
                try{
                    if(urlConnection != null){
                        urlConnection.disconnect();
                    }
                    if(output!=null){
                        output.close();
                    }
                    if(input!=null){
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // After two failed attempts switch once to the other host; give up after two more
            retry++;
            // Trace: attempts one and two fail, retry reaches 2, the host is switched and retry
            // resets. Attempts three and four fail, retry reaches 2 again with used_other set, and
            // null is returned. That makes at most four attempts, with 2 s pauses between them.
            if(retry == 2){
                if(used_other){
                    return null;
                }
                used_other = true;
                retry = 0;
                // useAltServer is static state in UrlConfig, so the switch also affects later
                // requests. The endpoint changes only if it contains the matching host prefix.
                if(UrlConfig.useAltServer){
                    UrlConfig.useAltServer = false;
                    if(endPoint.contains(UrlConfig.ALT_LOGIN_BASE_URL)){
                        endPoint = endPoint.replace(UrlConfig.ALT_LOGIN_BASE_URL, UrlConfig.MAIN_LOGIN_BASE_URL);
                    }else {
                        endPoint = endPoint.replace(UrlConfig.ALT_CDN_BASE_URL, UrlConfig.MAIN_CDN_BASE_URL);
                    }
                }else {
                    UrlConfig.useAltServer = true;
                    if(endPoint.contains(UrlConfig.MAIN_LOGIN_BASE_URL)){
                        endPoint = endPoint.replace(UrlConfig.MAIN_LOGIN_BASE_URL, UrlConfig.ALT_LOGIN_BASE_URL);
                    }else {
                        endPoint = endPoint.replace(UrlConfig.MAIN_CDN_BASE_URL, UrlConfig.ALT_CDN_BASE_URL);
                    }
                }
            }
            try {
                // An interrupt during the pause ends the loop and returns null.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return null;
            }
        } while(true);
    }

    /**
     * Uses the platform default charset, returns null for a null stream or any read error, and
     * leaves the stream open.
     */
    public String readStream(InputStream is) {
        if(null != is) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
                return new String(baos.toByteArray());
            } catch (Exception e) {
            }
        }
        return null;
    }

    private static GzipHttpClient instance = null;

    private GzipHttpClient(Context context) {
        this.context = context;
    }

}
