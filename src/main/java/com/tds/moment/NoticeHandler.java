/*
 * Fetches the count of unread notices and reports it to a NoticeListener, asking the server at
 * most once per 60 seconds. startObserverNotice builds a reminder URL and signs it with
 * getAuthorizationSign and computeSignature. The signature is an HMAC-SHA1 over a newline-joined
 * base string, keyed by the token's mac_key. The request goes out through the Skynet client.
 * Between requests the method answers with the last stored count. lastSendTime and noticeNum carry
 * that state across calls on the single shared instance.
 */
package com.tds.moment;

import android.util.Base64;
import android.util.Log;

import com.tds.common.net.ResponseBean;
import com.tds.common.net.Skynet;
import com.tds.common.net.json.TypeRef;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;
import com.tds.moment.entities.NoticeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class NoticeHandler {
    private static NoticeHandler noticeHandler;
    private NoticeListener noticeListener;

    private NoticeHandler(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    /**
     * Only the first call's listener is kept and later arguments are ignored. A null first
     * listener makes every startObserverNotice call return at once.
     */
    public static NoticeHandler getInstance(NoticeListener noticeListener) {
        if (noticeHandler == null) {
            noticeHandler = new NoticeHandler(noticeListener);
        }
        return noticeHandler;
    }


    public interface NoticeListener {
        void onGetNoticeSuccess(String data);

        void onGetNoticeFail(String errorMessage);
    }

    /**
     * Time, in epoch seconds, when the last request was started. The initial 0 means the first
     * call always sends.
     */
    private volatile long lastSendTime = 0;
    /**
     * Sum of app and user notices from the last successful response, or 0 until one arrives.
     */
    private volatile int noticeNum = 0;

    public synchronized void startObserverNotice(String clientId, AccessToken accessToken) {
        if (noticeListener == null) {
            return;
        }
        long currSeconds = System.currentTimeMillis() / 1000;
        // Strictly more than 60 s must pass. With a send at T, a call at T+60 reuses noticeNum and
        // a call at T+61 sends again.
        if ((currSeconds - lastSendTime) > 60) {
            String encodeXua = "";
            try {
                // If encoding fails, the catch leaves encodeXua empty and the request goes out
                // without the X-UA parameter.
                encodeXua = "&X-UA=" + URLEncoder.encode("V=1&PN=itkMoments&VN_CODE=10203000&VN=1.2.3&LANG=" + Locale.getDefault().getLanguage() + "&LOC=" + Locale.getDefault().getCountry(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //从网络请求是否提醒
            Log.d("NoticeHandler", "startObserverNotice");
            String url = feedHost() + "/api/feed/v6/reminder-with-user?client_id=" + clientId + encodeXua;
            Map<String, String> heads = new HashMap<>();
            // When signing fails and returns null, the request is sent with no authorization
            // header.
            String auth = getAuthorizationSign(url, accessToken);
            if (auth != null) {
                heads.put("authorization", auth);
            }
            Map<String, String> queries = new HashMap<>();
            // The request runs on a new thread and is observed on AndroidSchedulers.mainThread(),
            // so the listener is called there.
            Skynet.getInstance().getTdsApiClient("TdsMoment")
                    .getAsync(new TypeRef<ResponseBean<NoticeInfo>>() {
                    }, url, queries, heads)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseBean<NoticeInfo>>() {
                        @Override
                        public void call(ResponseBean<NoticeInfo> noticeInfoResponseBean) {
                            if (noticeInfoResponseBean.success) {
                                NoticeInfo data = noticeInfoResponseBean.data;
                                if (data != null) {
                                    int userNoticeNum = data.userNoticeNum;
                                    int appNoticeNum = data.appNoticeNum;
                                    // E.g. appNoticeNum 2 and userNoticeNum 3 store 5 and report
                                    // "5".
                                    noticeNum = appNoticeNum + userNoticeNum;
                                    noticeListener.onGetNoticeSuccess(noticeNum + "");
                                } else {
                                    noticeListener.onGetNoticeFail("no data");
                                }
                            } else {
                                noticeListener.onGetNoticeFail("no data");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            noticeListener.onGetNoticeFail(throwable != null ? throwable.getMessage() : "");
                        }
                    });
            // Set as soon as the request is subscribed, not on success. A failed request therefore
            // still blocks new ones for 60 s, and noticeNum keeps its old value meanwhile.
            lastSendTime = currSeconds;
        } else {
            noticeListener.onGetNoticeSuccess(noticeNum + "");
        }
    }

    /**
     * The feed host; the system property cmge.server (a base URL) points it at this machine.
     */
    private static String feedHost() {
        return System.getProperty("cmge.server", "https://feed-server.example").replaceAll("/+$", "");
    }

    /**
     * Builds a MAC authorization value for a GET of originUrl. originUrl must begin with
     * feedHost() and accessToken must be non-null. The base string has seven lines, each ending in
     * a newline: timestamp, nonce, method, path with query, host, port and an empty last line.
     */
    private String getAuthorizationSign(String originUrl, AccessToken accessToken) {
        String nonce = Utils.randomStr(5);
        long currSeconds = System.currentTimeMillis() / 1000;
        // Cuts off the host prefix, leaving e.g. "/api/feed/v6/reminder-with-user?client_id=...".
        String url = originUrl.substring(feedHost().length());
        String formatUrl = url;
        String kid = accessToken.kid;
        String mac_key = accessToken.mac_key;
        List<String> signatureBaseArray = new ArrayList<>();
        signatureBaseArray.add(currSeconds + "");
        signatureBaseArray.add(nonce);
        signatureBaseArray.add("GET");
        signatureBaseArray.add(formatUrl);
        URI target = URI.create(feedHost());
        signatureBaseArray.add(target.getHost());
        signatureBaseArray.add((target.getPort() != -1 ? target.getPort() : ("http".equalsIgnoreCase(target.getScheme()) ? 80 : 443)) + "");
        signatureBaseArray.add("");
        // List toString gives "[T, n, GET, /p, h, 443, ]". Removing the brackets, turning each ",
        // " into a newline and adding the final newline makes the text end in "443\n\n".
        String s = signatureBaseArray.toString().replace("[", "").replace("]", "");
        String signatrueBaseString = s.replace(", ", "\n") + "\n";
        String signNature = computeSignature(signatrueBaseString, mac_key);

        // The header's ts and nonce reuse the same locals that went into the base string, so they
        // match what was signed.
        return signNature != null ? ("MAC " + "id=\"" + kid + "\",ts=\"" + currSeconds + "\",nonce=\"" + nonce + "\"" + ",mac=\"" + signNature + "\"") : null;
    }

    /**
     * Returns the Base64 HMAC-SHA1 of the UTF-8 base string, keyed by the secret's bytes, with
     * NO_WRAP so there are no line breaks. Returns null if the Mac cannot be created or run. The
     * secret must be non-null, because getBytes runs before the try.
     */
    private String computeSignature(String baseString, String accessTokenSecret) {
        String baseStr = baseString;
        String accessTokenSec = accessTokenSecret;
        SecretKey secretKey = null;
        byte[] keyBytes = accessTokenSec.getBytes();

        secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = null;
        String en = null;

        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);

            byte[] text = baseStr.getBytes("UTF-8");
            byte[] digest = mac.doFinal(text);

            en = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return en;
    }

}
