/*
 * Shows a non-cancelable privacy prompt with the privacy policy page in a WebView and links to the
 * user, privacy and child agreements. The constructor inflates the layout, wires the buttons and
 * links, and shows the agreement links according to the URLs stored in SdkExtPrefs. onClick sends
 * an analytics click for either button and reports the choice through the DialogCallback. Refusing
 * ends the process, and agreeing with a nonzero dialogType first goes through ProtocolActivator.
 * Each link opens ManagementCenterActivity on the matching view.
 */
package com.peldevik.sdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.sdk.dialog.ProtocolActivator;
import com.peldevik.sdk.dialog.ProtocolDialogHelper;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.login.ManagementCenterActivity;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

/**
 * 隐私政策提示框
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

	private ProtocolDialogHelper.DialogCallback listener;

	private TextView regTextView;//注册协议
	private TextView privateProtocolView;//隐私协议
	private TextView childAgreementView;//儿童协议
	private TextView agreementTitleView;//两个协议之间的“和”
	private View termsLayout;//协议信息条目整体布局
	private WebView webView;

	private int agreeButtonId;
	private int refuseButtonId;
	private int regTextId;
	private int privateProtocolId;
	private int childAgreementId;
	private int dialogType;
	private Activity activity;


	public PrivacyDialog(Activity activity,int dialogType,ProtocolDialogHelper.DialogCallback listener) {
		super(activity);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must precede setContentView, and the layout must be set before any
		// of the findViewById calls below.
		setContentView(ResUtil.getLayoutId(activity,"slyx_privacy_dialog"));
		setCancelable(false);
		this.listener = listener;
		this.activity = activity;
		this.dialogType = dialogType;
		TextView desTextView = (TextView) findViewById(ResUtil.getId(activity,"slyx_privacy_des"));
		agreeButtonId = ResUtil.getId(activity,"slyx_privacy_agree");
		Button agreeButton = (Button) findViewById(agreeButtonId);

		refuseButtonId = ResUtil.getId(activity,"slyx_privacy_refuse");
		Button refuseButton = (Button) findViewById(refuseButtonId);

		agreeButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);

		webView = (WebView) findViewById(ResUtil.getId(activity,"slyx_privacy_web_des"));
		// Loads SdkConfig.userPrivacyUrl, which is fixed when SdkConfig initialises and points at
		// the main login host or at the cmge.server override.
		webView.loadUrl(SdkConfig.userPrivacyUrl);

		termsLayout = findViewById(ResUtil.getId(activity, "slyx_reg_terms_layout"));//协议总布局
		regTextId = ResUtil.getId(getContext(), "slyx_reg_txt");//注册协议
		regTextView = (TextView) findViewById(regTextId);
		regTextView.setOnClickListener(this);
		regTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		privateProtocolId = ResUtil.getId(getContext(), "slyx_private_agreement_protocal");//隐私协议
		privateProtocolView = (TextView) findViewById(privateProtocolId);
		privateProtocolView.setOnClickListener(this);
		privateProtocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		childAgreementId = ResUtil.getId(getContext(), "slyx_child_agreement");//儿童协议
		childAgreementView = (TextView) findViewById(childAgreementId);
		childAgreementView.setOnClickListener(this);
		childAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

		// Both values come from stored preferences; a null or empty value hides the matching link.
		String userProtocolUrl= SdkExtPrefs.getStoredG(getContext());
		String privateUrl = SdkExtPrefs.getPrivateUrl(getContext());

		// Visibility rules: the whole terms row shows if either URL is set, the "and" label only
		// if both are, and each link only if its own URL is. Example: a user URL set with an empty
		// privacy URL shows the row and the user link but hides the "and" label and the privacy
		// link.
		agreementTitleView = (TextView) findViewById(ResUtil.getId(getContext(),"slyx_agreement_and_title"));

		/**是否显示协议整体布局*/
		if((userProtocolUrl != null && !"".equals(userProtocolUrl)) || (privateUrl != null && !"".equals(privateUrl))){
			termsLayout.setVisibility(View.VISIBLE);
		}else{
			termsLayout.setVisibility(View.GONE);
		}

		/**是否显示协议和*/
		if((userProtocolUrl != null && !"".equals(userProtocolUrl)) && (privateUrl != null && !"".equals(privateUrl))){
			agreementTitleView.setVisibility(View.VISIBLE);
		}else{
			agreementTitleView.setVisibility(View.GONE);
		}

		/**显示注册协议处理*/
		if(userProtocolUrl != null && !"".equals(userProtocolUrl)){
			regTextView.setVisibility(View.VISIBLE);
		}else{
			regTextView.setVisibility(View.GONE);
		}

		/**显示隐私协议处理*/
		if(privateUrl != null && !"".equals(privateUrl)){
			privateProtocolView.setVisibility(View.VISIBLE);
		}else{
			privateProtocolView.setVisibility(View.GONE);
		}

	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (refuseButtonId == id) {
			// Each button sends its own click event code, with SessionPrefs.getSessionFieldC as
			// the second value, before the callback runs.
			Point.doCLICK(activity,new ClickData("EV-ClickUPAL01",""+SessionPrefs.getSessionFieldC(activity)));
			listener.onResult(false);
			// The callback is told false first and the current process is then killed, so the
			// callback has to finish its work synchronously before this line ends the app.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (agreeButtonId == id) {
			Point.doCLICK(activity,new ClickData("EV-ClickUPAL02",""+SessionPrefs.getSessionFieldC(activity)));
			// dialogType 0 reports agreement at once. Any other value calls activateWithFlag with
			// true and reports agreement only when it calls back, ignoring the flag it passes.
			if(dialogType==0){
				listener.onResult(true);
			}else {
				ProtocolActivator.getInstance().activateWithFlag(activity, true, new ProtocolActivator.ActivateCallback() {
					@Override
					public void onResult(boolean flag) {
						listener.onResult(true);
					}
				});
			}
		} else if (regTextId == id) {//注册协议
			Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
			// Each link opens ManagementCenterActivity in a new task, with mc_view_id selecting
			// the agreement view; the prompt stays open underneath.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mc_view_id", LoginViewId.USER_PROTOCOL_VIEW_ID.getValue());//注册协议
			activity.startActivity(intent);
		}else if(privateProtocolId == id){//隐私协议
			Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mc_view_id", LoginViewId.PRIVATE_PROTOCOL_VIEW_ID.getValue());//隐私协议
			activity.startActivity(intent);
		}else if(childAgreementId == id){//儿童协议
			Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mc_view_id", LoginViewId.CHILD_RULE_VIEW_ID.getValue());//儿童协议
			activity.startActivity(intent);
		}

	}

}
