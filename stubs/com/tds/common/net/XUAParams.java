// Stand-in for the TDS common library's X-UA parameters (com.tds.common.net.XUAParams).
package com.tds.common.net;

import com.tds.common.utils.GUIDHelper;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The SDK and device description sent as the X-UA header. */
public class XUAParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    private XUAParams() {
    }

    /** Needs GUIDHelper.INSTANCE.init first for the device id (UID). */
    public static XUAParams getCommonXUAParams(String sdkName, int versionCode, String versionName) {
        XUAParams p = new XUAParams();
        p.params.put("V", "1");
        p.params.put("PN", sdkName);
        p.params.put("VN_CODE", String.valueOf(versionCode));
        p.params.put("VN", versionName);
        p.params.put("LANG", Locale.getDefault().getLanguage());
        p.params.put("LOC", Locale.getDefault().getCountry());
        p.params.put("PLT", "Android");
        p.params.put("DS", Build.MODEL);
        String uid = GUIDHelper.INSTANCE.getUID();
        if (uid != null) {
            p.params.put("UID", uid);
        }
        return p;
    }

    public Map<String, String> toMap() {
        return params;
    }

    /** key=value pairs joined by "&", values URL-encoded. */
    public String toXUAString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
