// Stand-in for the TDS common library's HTTP helpers (com.tds.common.net.util.HttpUtil).
package com.tds.common.net.util;

import android.util.Base64;

import com.tds.common.account.TdsAccount;

import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HttpUtil {
    private HttpUtil() {
    }

    /**
     * The MAC "Authorization" header for a request: HMAC-SHA1 with the account's mac key over
     * ts, nonce, method, path+query, host, port and an empty ext, one per line. Empty when there
     * is no account.
     */
    public static Map<String, String> getAuthorizeHeaders(TdsAccount<?> account, String url, String method) {
        Map<String, String> headers = new HashMap<>();
        if (account == null || account.getKid() == null || account.getMacKey() == null) {
            return headers;
        }
        try {
            URL u = new URL(url);
            int port = u.getPort() != -1 ? u.getPort() : u.getDefaultPort();
            String pathQuery = u.getFile().isEmpty() ? "/" : u.getFile();
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            byte[] n = new byte[8];
            new SecureRandom().nextBytes(n);
            String nonce = Base64.encodeToString(n, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            String base = ts + "\n" + nonce + "\n" + method.toUpperCase() + "\n" + pathQuery + "\n"
                    + u.getHost() + "\n" + port + "\n\n";
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(account.getMacKey().getBytes("UTF-8"), "HmacSHA1"));
            String sign = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
            headers.put("Authorization", "MAC id=\"" + account.getKid() + "\",ts=\"" + ts + "\",nonce=\""
                    + nonce + "\",mac=\"" + sign + "\"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }
}
