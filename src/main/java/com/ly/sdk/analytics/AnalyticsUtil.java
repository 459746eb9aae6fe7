/*
 * Initializes the Point analytics library once per process and gives it a PointDataProxy that
 * returns device and network identifiers. Most proxy getters return an empty string until the user
 * has agreed to the protocol, which LYProtocolDialog checks against the context passed to
 * initAnalytics. After Point.init it may record sdk_activate on a first launch. It then sets its
 * own flag and LYSDKEvent.init, and GameEvent checks LYSDKEvent.init before it reports anything.
 */
package com.ly.sdk.analytics;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.PointDataProxy;
import com.tormerel.jtlyanalyticsV2.utils.Installation;
import com.ly.sdk.LYSDK;
import com.ly.sdk.eventlog.LYSDKEvent;
import com.ly.sdk.protocol.LYProtocolDialog;
import com.ly.sdk.utils.GUtils;
import com.ly.sdk.utils.SdkInfo;

import java.util.UUID;

import org.json.JSONObject;

public class AnalyticsUtil {

	/**
	 * Process-wide guard, set only at the end of initAnalytics, so a second call logs and returns
	 * without initializing Point again.
	 */
	private static boolean init = false;

    public static void initAnalytics(Context context) {
        if (init) {
            Log.i("LYSDK","has initAnalytics,don't call again");
            return;
        }
        // 协议同意检查使用初始化时传入的context
        Point.init(context, SdkInfo.sdkVersion, SdkInfo.SDK_BUILD_VERSION, "U8",  new PointDataProxy() {

            @Override
            public String getPhoneMod(Context ctx) {
                // The consent check uses the captured init context rather than ctx, so every
                // getter reads consent from the same context.
                if (!isAgreeProtocol(context)) {
                    return "";
                }
                return GUtils.getPhoneMod(ctx);
            }

            @Override
            public String getLocalUUID(Context ctx) {
                // A new random UUID is generated on every call rather than stored.
                return UUID.randomUUID().toString();
            }

            @Override
            public String getFirstUUID(Context ctx) {
                // Unlike the other getters, this one returns the installation id without checking
                // protocol agreement.
                return Installation.id(ctx);
            }

            @Override
            public String getWebViewUA(Context ctx) {
                if (!isAgreeProtocol(context)) {
                    return "";
                }
                return GUtils.getWebViewUA(ctx);
            }

            @Override
            public String getNetworkTypeName(Context ctx) {
                if (!isAgreeProtocol(context)) {
                    return "";
                }
                return GUtils.getNetworkTypeName(ctx);
            }

            @Override
            public String getAndroidId(Context ctx) {
                if (!isAgreeProtocol(context)) {
                    return "";
                }
                // ANDROID_ID is read through the content resolver of the init context, not ctx.
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            @Override
            public String getIMSI(Context ctx) {
                if (!isAgreeProtocol(context)) {
                    return "";
                }
                return GUtils.getCurrentImsi(ctx);
            }

            @Override
            public String getCurrentImei(Context ctx) {
                if (!isAgreeProtocol(context)) {
                    return "";
                }
                return GUtils.getCurrentImei(ctx);
            }

            @Override
            public String getOaid(Context ctx) {
                if (!isAgreeProtocol(context)) {
                    return "";
                }
                return getOaidFormLYSdk();
            }

            private String getOaidFormLYSdk() {
                // Expects JSON such as {"MSA_OAID":"abc"}, which gives abc. An empty or null
                // string, malformed JSON or a missing MSA_OAID key all leave oaid as the empty
                // string, because getString throws and the exception is caught.
                String str = LYSDK.getInstance().getOaidJsonParams();
                String oaid = "";
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        oaid = jSONObject.getString("MSA_OAID");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return oaid;
            }
        });
        // Activation is reported only when GUtils reports a first launch, and before
        // LYSDKEvent.init becomes true.
        if (GUtils.isFirstLaunch(context)) {
            LYSDKEvent.sdkEvent(context, "sdk_activate");
        }
        init = true;
        LYSDKEvent.init = true;
        Log.i("LYSDK", "Point init success");
    }

    /**
     * Returns false for a null context or when the protocol has not been agreed, logging which
     * case applied.
     */
    private static boolean isAgreeProtocol(Context context) {
        if (context == null) {
            Log.i("LYSDK", "isAgreeProtocol context is null");
            return false;
        }
        if (LYProtocolDialog.getIsProtocol(context)) {
            return true;
        }
        Log.i("LYSDK","must argee Protocol first");
        return false;
    }
}
