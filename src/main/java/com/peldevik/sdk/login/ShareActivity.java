/*
 * Runs a share screen. onCreate shows a cancelable waiting dialog and starts ShareTask, which
 * fetches share content from LoginApiClient off the UI thread. Only when the server answers with
 * code 0 is the body parsed into shareInfo and the share layout built, so the share buttons exist
 * only once shareInfo is filled. The first icon passes shareInfo's four values to
 * CmgeWeiXinLoginActivity.share, and the second passes them to QQLoginView.shareToQzone with
 * shareListener. The cancelled flag is shared by the waiting dialog's cancel listener and the
 * task's result handler, so a result that arrives after a cancel is dropped.
 */
package com.peldevik.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.ShareResponse;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.thirdparty.CmgeWeiXinLoginActivity;
import com.peldevik.sdk.login.thirdparty.QQLoginView;
import com.peldevik.sdk.utils.ResUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareActivity extends Activity implements View.OnClickListener {
    /**
     * Shown while the share content loads; handleShareResult dismisses it on every path.
     */
    public Dialog loadingDialog;
    private Context context;
    private ImageView shareWeixinView,shareQqView;
    private TextView cancelView;
	/**
	 * Set only when the server answers with code 0, and read by onClick for the four share values.
	 */
	private ShareResponse shareInfo;
	private ShareTask shareTask;
    private LinearLayout shareLayout;
    /**
     * Called only from handleShareResult after shareInfo is set, so the activity has no content
     * view while the request runs.
     */
    private void initViews() {
        setContentView(ResUtil.getLayoutId(this, "slyx_share_popwindow"));
        // Gives the window the full screen width and only the height its content needs.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        shareLayout = (LinearLayout) findViewById(ResUtil.getId(this, "share_ll"));
        shareWeixinView = (ImageView) findViewById(ResUtil.getId(this, "slyx_share_weixin"));
        shareQqView = (ImageView) findViewById(ResUtil.getId(this, "slyx_share_qq"));
        cancelView = (TextView) findViewById(ResUtil.getId(this, "slyx_share_cancle"));
        shareWeixinView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The container matches no branch in onClick, but being clickable it consumes taps, so
        // taps inside the panel do not reach onTouchEvent and do not close the activity.
        shareLayout.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 空间分享的回调
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each id is looked up by name on every click and compared in turn. The trailing 1 is
        // passed through to share as its type argument.
        if (id == ResUtil.getId(this, "slyx_share_weixin")) {
            CmgeWeiXinLoginActivity.share(this,shareInfo.getValueA(),shareInfo.getValueB(),shareInfo.getValueC(),shareInfo.getValueD(),1);
        }else if(id == ResUtil.getId(this, "slyx_share_qq")){
            // onClick already runs on the UI thread, so runOnUiThread executes this Runnable at
            // once instead of queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QQLoginView.shareToQzone(ShareActivity.this,shareInfo.getValueA(),shareInfo.getValueB(),shareInfo.getValueC(),shareInfo.getValueD(),shareListener);
                }
            });

        } else if (id == ResUtil.getId(this, "slyx_share_cancle")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The dialog's cancel listener sets cancelled, calls cancel(true) on the task and goes
        // back, so handleShareResult skips any result that still arrives.
        loadingDialog = WaitingDialog.showCancelableWaitingDialog(context,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled = true;
                        shareTask.cancel(true);
                        onBackPressed();
                    }
                });

        // shareTask is assigned before the cancel listener can run, because that listener fires on
        // the UI thread only after onCreate returns.
        shareTask = new ShareTask();
        shareTask.execute();
    }
    
    /**
     * 分享监听
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(ShareActivity.this,ResUtil.getStringId(ShareActivity.this,"slyx_weixin_share_fail"),Toast.LENGTH_SHORT).show();
            ShareActivity.this.finish();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(ShareActivity.this,ResUtil.getStringId(ShareActivity.this,"slyx_weixin_share_success"),Toast.LENGTH_SHORT).show();
            ShareActivity.this.finish();
        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(ShareActivity.this,ResUtil.getStringId(ShareActivity.this,"slyx_weixin_share_fail"),Toast.LENGTH_SHORT).show();
            ShareActivity.this.finish();
        }

		@Override
		public void onWarning(int code) {
		}

    };

    /**
     * Any touch that no view consumes finishes the activity; returning true marks the event as
     * handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }


    /**
     * Set only by the waiting dialog's cancel listener. When true, handleShareResult skips both
     * the layout and the error toast.
     */
    private boolean cancelled = false;


    /**
     * Fetches the share content in doInBackground and hands the String result to handleShareResult
     * from onPostExecute.
     */
    class ShareTask extends BaseAsyncTask {
    	
        @Override
        protected Object doInBackground() {
            return fetchShareContent();
        }
        
        @Override
        public Activity getOwnerActivity() {
        	return ShareActivity.this;
        }
        
        @Override
        protected void onCancelled() {
        }
        
        @Override
        protected void onPostExecute(Object result) {
        	// The cast holds because doInBackground returns fetchShareContent's String.
        	handleShareResult((String) result);
        }
        
        protected String fetchShareContent() {
        	Logger2.log("获取分享内容");
            // Runs on the background thread and returns the raw response text, which
            // handleShareResult parses.
            return LoginApiClient.getInstance(context).getShareContent();
        }
        
        protected void handleShareResult(String result) {
        	// The dialog is dismissed first on every path, including when the task was cancelled.
        	WaitingDialog.dismissWaitingDialog(loadingDialog);
            if (!cancelled) {
                // Starts with the generic share-failed text, which only a server message can
                // replace.
                StringBuffer errorMsg = new StringBuffer(context.getResources().getString(
                		ResUtil.getStringId(context, "slyx_weixin_share_fail")));
                if (!StringUtil.isBlank(result)) {
                    // The body is first read as a Result only to check code and message. When
                    // ok.code is 0, the same text is parsed again as ShareResponse, the views are
                    // built, and the return skips the toast.
                    Result ok = JsonUtil.fromJson(Result.class, result);
                    if (ok != null && ok.code == 0) {
                    	shareInfo = JsonUtil.parseObject(ShareResponse.class, result);
                    	
                        initViews();
                        return;
                    }
                    // A non-zero code with a non-empty message replaces the default text. A null
                    // or empty message, an unparseable body (ok is null) or a blank result keeps
                    // the share-failed text.
                    if (ok != null && ok.code != 0 && (ok.message!=null && ok.message.length() != 0)) {
                        errorMsg.delete(0, errorMsg.length());
                        errorMsg.append(ok.message);
                    } 
                }
                // Every path other than success ends here, with a toast and then finish().
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                ShareActivity.this.finish();
            }
        }
        
    }
}
