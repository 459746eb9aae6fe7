package com.peldevik.sdk.live;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.live.entity.CpLiveData;
import com.peldevik.sdk.live.entity.LiveReportData;
import com.peldevik.sdk.live.share.QqShare;
import com.peldevik.sdk.live.share.WechatShare;
import com.peldevik.sdk.live.share.WeiboShare;
import com.peldevik.sdk.live.utils.LiveCommonUtil;
import com.peldevik.sdk.live.utils.LiveJsBridge;
import com.peldevik.sdk.utils.ResUtil;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播中心. Shows the live page (slyx_live_url, with the role data as "data" JSON) in the
 * MediaWebView that LiveWebManager keeps. The page drives it through LiveJsBridge ("LiveJsBridge"):
 * callExitWeb closes (state 0), hideLiveCenter parks the view on the game window (state 2).
 * Back closes like callExitWeb. Share results come back through onActivityResult (QQ, Weibo
 * auth) and onNewIntent (Weibo share, WeChat) and are logged.
 */
public class LiveShowActivity extends Activity implements WbShareCallback, IWXAPIEventHandler {
    public static final String EXTRA_CP_LIVE_DATA = "cpLiveData";
    public static final String EXTRA_EXT_PARAM = "extParam";

    private FrameLayout container;
    private MediaWebView webView;
    private CpLiveData cpLiveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "slyx_live_activity"));
        container = (FrameLayout) findViewById(ResUtil.getId(this, "slyx_live_container"));

        cpLiveData = getIntent().getParcelableExtra(EXTRA_CP_LIVE_DATA);
        String extParam = getIntent().getStringExtra(EXTRA_EXT_PARAM);

        webView = new MediaWebView(this);
        webView.addJavascriptInterface(new LiveJsBridge(this), "LiveJsBridge");
        LiveWebManager.getInstance().setWebView(webView);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        String url = getString(ResUtil.getStringId(this, "slyx_live_url"));
        JSONObject data = buildReportData(extParam);
        if (data != null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("data", data.toString()).build().toString();
        }
        Logger2.log("live_sdk", "load " + url);
        webView.loadUrl(url);
    }

    /**
     * Role data of the cp, with the device facts the page lays out by, and extParam as extension.
     */
    private JSONObject buildReportData(String extParam) {
        LiveReportData data = new LiveReportData();
        data.setAction("open");
        if (cpLiveData != null) {
            data.setRoleId(cpLiveData.getRoleId());
            data.setRoleName(cpLiveData.getRoleName());
            data.setServerId(cpLiveData.getServerId());
            data.setServerName(cpLiveData.getServerName());
            data.setRoleVip(cpLiveData.getRoleVip());
            data.setRoleLevel(cpLiveData.getRoleLevel());
        }
        data.setPackageName(LiveCommonUtil.getPackageName(this));
        data.setPackageVersion(String.valueOf(LiveCommonUtil.getVersionCode(this)));
        data.setOs(1);
        data.setOsVersion(Build.VERSION.RELEASE);
        data.setNotchScreen(LiveCommonUtil.hasNotch(this) ? 1 : 0);
        data.setScreenOrientation(LiveCommonUtil.getOrientationType(this));
        if (extParam != null) {
            try {
                data.setExtension(new JSONObject(extParam));
            } catch (JSONException e) {
                data.setExtension(extParam);
            }
        }
        return data.buildJson();
    }

    public CpLiveData getCpLiveData() {
        return cpLiveData;
    }

    @Override
    public void onBackPressed() {
        finish();
        LiveWebManager.getInstance().clearUrl();
        if (LiveWebManager.getInstance().getCallBack() != null) {
            LiveWebManager.getInstance().getCallBack().liveState(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QqShare.onActivityResult(requestCode, resultCode, data);
        WeiboShare.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeiboShare.handleResponse(intent, this);
        WechatShare.handleResponse(intent, this);
    }

    @Override
    public void onComplete() {
        Logger2.log("live_sdk", "weibo share complete");
    }

    @Override
    public void onError(UiError error) {
        Logger2.log("live_sdk", "weibo share error: " + (error != null ? error.errorMessage : ""));
    }

    @Override
    public void onCancel() {
        Logger2.log("live_sdk", "weibo share cancelled");
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger2.log("live_sdk", "wechat share errCode=" + resp.errCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null && !LiveWebManager.getInstance().isAttached()) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // A view parked by hideLiveCenter lives on in the game window; otherwise it goes with us.
        if (webView != null && webView.getParent() == container) {
            container.removeView(webView);
        }
        if (!LiveWebManager.getInstance().isAttached()) {
            LiveWebManager.getInstance().destroyWebView();
        }
        webView = null;
        super.onDestroy();
    }
}
