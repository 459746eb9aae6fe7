/*
 * Shows the account-deletion notice in a WebView loaded from the cancelation URL stored in
 * SdkExtPrefs, with an agree button that stays unclickable during a five-second countdown.
 * countDownTimer writes the remaining seconds onto the button on each tick and, when it finishes,
 * makes the button clickable with the agree text. Pressing the button then pushes
 * DelAccountCheckView. Attaching restarts the countdown while the button is still locked, and
 * detaching cancels it.
 */
package com.peldevik.sdk.login.views;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.utils.ResUtil;

/**
 * 注销说明
 */
public class DelAccountView extends BaseView {
    BaseActivity activity = null;
    TextView titleText;
    WebView webView;
    Button agreeButton;


    //倒计时
    private long totalMillis = 5000; // 总共5秒
    private long intervalMillis = 1000; // 每隔1秒触发一次回调

    /**
     * Built with the field initializers before agreeButton is assigned, which works because its
     * callbacks run only after start() in initViews. Seconds are truncated, so 3980 ms left shows
     * "3 s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
        public void onTick(long millisUntilFinished) {
            String countdownText = String.valueOf((int) (millisUntilFinished / 1000));
            agreeButton.setText(countdownText+" s");
            agreeButton.setBackground(getResources().getDrawable(ResUtil.getDrawableId(getContext(),"slyx_account_bt_bg")));
        }

        // Restores clickability and swaps in the bordered background; onAttachedToWindow reads
        // isClickable to tell whether the countdown has completed.
        public void onFinish() {
            String argeeDesc =StringResUtil.getString(getContext(),
                    ResUtil.getStringId(getContext(), "slyx_delete_account_page_argee"));
            agreeButton.setClickable(true);
            agreeButton.setBackground(getResources().getDrawable(ResUtil.getDrawableId(getContext(),"slyx_account_bg_border")));

            agreeButton.setText(argeeDesc);
        }
    };


    public DelAccountView(BaseActivity activity) {
        super(activity, ResUtil.getLayoutId(activity, "slyx_del_account_view"));
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(ResUtil.getId(activity, "cmge_del_accout_content_webview"));
        WebSettings webSettings = webView.getSettings();
        // 这里保证从网络获取
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in another app, because the handler loads the
        // URL itself and returns true.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The activity's waiting dialog is cancelled only once loading reports 100
                // percent.
                if (newProgress == 100) {
                    activity.cancelWaitingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 此处获取 SdkExtPrefs 中的注销说明链接
        String url = SdkExtPrefs.getCancelationUrl(getContext());
        // An empty URL is only logged; loadUrl is still called with it.
        if(TextUtils.isEmpty(url)){
            Logger2.log("CancelationUrl  is empty");
        }
        webView.setVisibility(VISIBLE);
        webView.loadUrl(url);
        agreeButton = (Button) findViewById(ResUtil.getId(activity, "cmge_del_accout_argee"));
        agreeButton.setOnClickListener(this);
        // The button stays inactive until onFinish. The timer starts here at construction and
        // restarts each time the view is attached before it finishes.
        agreeButton.setClickable(false);
        // 启动倒计时
        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        activity.showBottomBar(false);
        String titleStr = StringResUtil.getString(getContext(),
                ResUtil.getStringId(getContext(), "slyx_mc_delete_account"));
        activity.setTitleDesc(0, titleStr);
        // A finished countdown leaves the button clickable, so later returns keep it enabled;
        // otherwise the timer is cancelled and restarted from the full five seconds.
        if (!agreeButton.isClickable()) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(activity, "cmge_del_accout_argee")) {
            activity.pushViewToStack(new DelAccountCheckView(activity));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.showTitleBar(false);
        activity.showMenuItems(View.GONE, 0);
        // Cancelling here stops ticks while the view is off screen; the button then stays locked
        // until the next attach restarts the timer.
        countDownTimer.cancel();
        super.onDetachedFromWindow();
    }
}
