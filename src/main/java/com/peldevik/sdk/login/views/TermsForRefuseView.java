/*
 * Shows an agreement page in a WebView below a checkbox, and lets the user revoke consent by
 * unchecking the box. Unchecking opens a confirmation dialog: cancelling re-checks the box, while
 * confirming starts a task that calls LoginApiClient.revokeProtocolIdentify. On a result code of 0
 * the stored protocol status is set to false and the app process is killed; every other outcome
 * re-checks the box. Tapping the surrounding row toggles the box and runs the same listener.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.WaitingDialog2;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.common.views.ConfirmDialog;
import com.peldevik.sdk.dialog.ProtocolPrefs;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.utils.ResUtil;

public class TermsForRefuseView extends BaseView{

	BaseActivity activity = null;
	WebView webView;
	String url;
	CheckBox agreeCheckBox;
	LinearLayout checkLayout;

	public TermsForRefuseView(BaseActivity activity, String url) {
		super(activity, ResUtil.getLayoutId(activity, "slyx_terms_refuse_view"));
		this.activity = activity;
		this.url = url;
		initViews();
	}

	private void initViews() {
		this.webView = (WebView) findViewById(ResUtil.getId(activity, "cmge_terms_refuse_webview"));
		// Caching is off and JavaScript is on, so each load fetches the page fresh.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			} 
		});

		this.webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Closes the waiting dialog that was shown right after loadUrl once the page
				// reports full progress.
				if (newProgress == 100) {
					TermsForRefuseView.this.activity.cancelWaitingDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		this.agreeCheckBox = (CheckBox) findViewById(ResUtil.getId(activity, "cmge_terms_refuse_checkbox"));
		this.agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only unchecking prompts; the paths that re-check the box also fire this listener
				// but do nothing because isChecked is true.
				if (!isChecked) {
					showRevokeConfirm();
				}
			}
		});
		this.webView.loadUrl(url);
		// loadUrl returns before the page has loaded, so the dialog is already up when the
		// progress callback later cancels it.
		this.activity.showWaitingDialog();

		this.checkLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "cmge_terms_refuse_check_layout"));
		this.checkLayout.setOnClickListener(this);
	}

	private void showRevokeConfirm() {
		String desc = StringResUtil.getString(activity, ResUtil.getStringId(activity, "slyx_user_terms_cancel_desc"));
		
		ConfirmDialog confirmDialog = new ConfirmDialog(activity, new ConfirmDialog.ResultCallback() {
			@Override
			public void onResult(ConfirmDialog.ConfirmResult result) {
				if (result == ConfirmDialog.ConfirmResult.CONFIRM) {
					revokeProtocol();
				} else {
					// Any result other than CONFIRM restores the checked state, so the box keeps
					// showing the consent as active.
					TermsForRefuseView.this.agreeCheckBox.setChecked(true);
				}

			}
		});
		confirmDialog.setTitle("撤销授权");
		confirmDialog.setContent(desc);
		confirmDialog.show();
	}

	private void revokeProtocol(){
		// This dialog is separate from the activity's page-load waiting dialog and is dismissed in
		// handleResult.
		WaitingDialog2.showWaitingDialog(activity);
		BaseAsyncTask protocolIdentifyRevokeTask = new BaseAsyncTask() {

			@Override
			protected Object doInBackground() {
				return revokeInBackground();
			}
			
			protected Result revokeInBackground() {
				return LoginApiClient.getInstance(activity).revokeProtocolIdentify();
			}

			protected void handleResult(Result result) {
				WaitingDialog2.dismissWaitingDialog();

				if(result != null){
					// A code of 0 counts as success: the status is written to ProtocolPrefs first,
					// then killProcess ends the app without returning to this view.
					if(result.code == 0){
						ProtocolPrefs.setProtocolStatus(activity, false);
						android.os.Process.killProcess(android.os.Process.myPid());
					} else{
						// A non-zero code re-checks the box in both branches, and only a non-empty
						// message is also shown as a toast.
						if(!TextUtils.isEmpty(result.message)){
							TermsForRefuseView.this.agreeCheckBox.setChecked(true);
							activity.showToastMsg(result.message);
							Logger2.log("protocolIdentifyRevokeTask result.resultCode != Result.IS_OK");
						}else{
							TermsForRefuseView.this.agreeCheckBox.setChecked(true);
							Logger2.log("protocolIdentifyRevokeTask result.resultDesc is empty");
						}
					}
				} else{
					TermsForRefuseView.this.agreeCheckBox.setChecked(true);
					Logger2.log("protocolIdentifyRevokeTask Result = " + result);
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected void onCancelled(){
                // Cancelling the task also restores the checkbox, as a failure does.
                TermsForRefuseView.this.agreeCheckBox.setChecked(true);
				Logger2.log("protocolIdentifyRevokeTask onCancelled");
            }

			@Override
			protected void onPostExecute(Object result) {
				// handleResult is not an override; it runs here on the task's Object result cast
				// to Result, so doInBackground must return a Result or null.
				handleResult((Result) result);
			}
		};
		protocolIdentifyRevokeTask.execute();
	}

	@Override
	protected void onAttachedToWindow() {
		activity.showTitleBar(true);
		// The bottom bar stays hidden while this page is attached.
		activity.showBottomBar(false);

		String title = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "slyx_user_private_agreement"));
		activity.setTitleDesc(View.VISIBLE, title);

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activity.showTitleBar(false);
		// Detaching hides the title bar and the menu items.
		activity.showMenuItems(View.GONE , 0);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// Tapping anywhere in the row flips the box, and flipping it off goes through the same
		// confirmation.
		if (v.getId() == ResUtil.getId(activity, "cmge_terms_refuse_check_layout")){
			agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
		}
	}
}
