/*
 * Shows a menu of policy documents. Each document has a row layout and a go button, and the two
 * route to the same destination. A row is hidden when its URL in SdkExtPrefs is empty. A click
 * pushes a TermsView with the matching UrlType, except for the private agreement, which pushes a
 * TermsForRefuseView with the stored URL.
 */
package com.peldevik.sdk.login.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.utils.ResUtil;

public class PolicyPrivacyView extends BaseView {

	LinearLayout userTermsLayout;
	LinearLayout privateAgreementLayout;
	LinearLayout antiAddictionLayout;
	LinearLayout childRuleLayout;
	LinearLayout userGuideLayout;
	Button userTermsGoButton;
	Button privateAgreementGoButton;
	Button antiAddictionGoButton;
	Button childRuleGoButton;
	Button userGuideGoButton;

	BaseActivity activity = null;

	public PolicyPrivacyView(BaseActivity activity) {
		super(activity, ResUtil.getLayoutId(activity,
				"slyx_policy_privacy_view"));
		this.activity = activity;
		initViews();
	}
	
	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so a row with a missing URL is hidden.
	 */
	private void setVisibleIfNotEmpty(View v, String url) {
		if (TextUtils.isEmpty(url)) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		userTermsLayout = (LinearLayout) findViewById(ResUtil.getId(activity,
				"cmge_user_terms_layout"));
		userTermsLayout.setOnClickListener(this);

		privateAgreementLayout = (LinearLayout) findViewById(ResUtil.getId(
				activity, "cmge_private_agreement_layout"));
		privateAgreementLayout.setOnClickListener(this);

		antiAddictionLayout = (LinearLayout) findViewById(ResUtil.getId(
				activity, "cmge_anti_addiction_convention_layout"));
		antiAddictionLayout.setOnClickListener(this);

		childRuleLayout = (LinearLayout) findViewById(ResUtil.getId(activity,
				"cmge_policy_privacy_child_layout"));
		childRuleLayout.setOnClickListener(this);

		userGuideLayout = (LinearLayout) findViewById(ResUtil.getId(activity,
				"cmge_policy_userguide_layout"));
		userGuideLayout.setOnClickListener(this);

		userTermsGoButton = (Button) findViewById(ResUtil.getId(activity,
				"cmge_user_terms_go"));
		userTermsGoButton.setOnClickListener(this);
		

		privateAgreementGoButton = (Button) findViewById(ResUtil.getId(
				activity, "cmge_private_agreement_go"));
		privateAgreementGoButton.setOnClickListener(this);

		antiAddictionGoButton = (Button) findViewById(ResUtil.getId(activity,
				"cmge_anti_addiction_convention_go"));
		antiAddictionGoButton.setOnClickListener(this);

		childRuleGoButton = (Button) findViewById(ResUtil.getId(activity,
				"cmge_policy_privacy_child_go"));
		childRuleGoButton.setOnClickListener(this);

		userGuideGoButton = (Button) findViewById(ResUtil.getId(activity,
				"cmge_policy_userguide_go"));
		userGuideGoButton.setOnClickListener(this);

		// Only the row layouts are hidden; visibility is not set on the go buttons.
		setVisibleIfNotEmpty(userTermsLayout,SdkExtPrefs.getStoredG(activity));
		setVisibleIfNotEmpty(privateAgreementLayout,SdkExtPrefs.getPrivateUrl(activity));
		setVisibleIfNotEmpty(antiAddictionLayout,SdkExtPrefs.getGameConventionUrl(activity));
		setVisibleIfNotEmpty(childRuleLayout,SdkExtPrefs.getChildRuleUrl(activity));
		setVisibleIfNotEmpty(userGuideLayout,SdkExtPrefs.getUserGuideUrl(activity));

	}

	@Override
	protected void onAttachedToWindow() {
		activity.showTitleBar(true);
		activity.showBottomBar(false);
		// The title is looked up when the view is attached, not when it is built.
		String  title = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "slyx_user_private_agreement"));
		activity.setTitleDesc( View.VISIBLE, title);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch matches either the row id or its go-button id, so a tap on the row and a tap
		// on the button behave the same.
		if (id == ResUtil.getId(activity, "cmge_user_terms_layout") || id==ResUtil.getId(activity, "cmge_user_terms_go")) {
			Logger2.log("PolicyPrivacyView  jump USR_AGREEMENT_URL");
			activity.pushViewToStack(new TermsView(activity,TermsView.UrlType.USR_AGREEMENT_URL));
			
		} else if (id == ResUtil.getId(activity, "cmge_private_agreement_layout") || id==ResUtil.getId(activity, "cmge_private_agreement_go")) {// 隐私协议
			Logger2.log("PolicyPrivacyView  jump TermsForRefuseView and getPrivateAgreementUrl ");
			// This document is opened with its URL passed directly rather than with a UrlType.
			activity.pushViewToStack(new TermsForRefuseView(activity, SdkExtPrefs.getPrivateUrl(activity)));
		} else if (id == ResUtil.getId(activity, "cmge_anti_addiction_convention_layout") || id == ResUtil.getId(activity, "cmge_anti_addiction_convention_go")) {// 防沉迷协议
			Logger2.log("PolicyPrivacyView  jump GAME_CONVENTION_URL");
			activity.pushViewToStack(new TermsView(activity,TermsView.UrlType.GAME_CONVENTION_URL));
		} else if (id == ResUtil.getId(activity, "cmge_policy_privacy_child_layout") || id == ResUtil.getId(activity, "cmge_policy_privacy_child_go")) {
			Logger2.log("PolicyPrivacyView  jump CHILD_RULE_URL");
			activity.pushViewToStack(new TermsView(activity,TermsView.UrlType.CHILD_RULE_URL));
		} else if (id == ResUtil.getId(activity, "cmge_policy_userguide_layout") || id == ResUtil.getId(activity, "cmge_policy_userguide_go")) {
			Logger2.log("PolicyPrivacyView  jump USERGUIDE_URL");
			activity.pushViewToStack(new TermsView(activity,TermsView.UrlType.USERGUIDE_URL));
		} 
	}

	@Override
	protected void onDetachedFromWindow() {
		// Hides the title bar and menu items when the view leaves the window.
		activity.showTitleBar(false);
		activity.showMenuItems(View.GONE, 0);
		super.onDetachedFromWindow();
	}
}
