/*
 * Shows the outcome of binding or unbinding a phone to an account, with two contact lines filled
 * from stored preferences. The constructor inflates the layout and fills the contact text. It then
 * picks the bind or unbind wording by matching the passed title against two string resources, and
 * keeps the matched title in title for the title bar. onAttachedToWindow shows that title through
 * the shared ViewNavigator and onDetachedFromWindow hides it again, while the confirm button pops
 * this view off the navigator's stack.
 */
package com.peldevik.sdk.login.views;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.common.views.ViewNavigator;
import com.peldevik.sdk.utils.ResUtil;

public class ResultView extends BaseView {

	private Context context;
	ViewNavigator activityMgr;
	Button confirmButton;
	TextView line2Text;
	TextView bindResultText;
	TextView phoneText;
	TextView qqText;
	/**
	 * The one ? in each template is swapped for the phone argument, and String.replace would swap
	 * every ?, so each template should keep exactly one.
	 */
	private final String bindSuccessHtml = "<span><font color='#535353'>您的手机</font><font color='#ff7700'>?</font><font color='#535353'>绑定账号成功</font></span> ";
	private final String unbindSuccessHtml = "<span><font color='#535353'>您的账号已与手机</font><font color='#ff7700'>?</font><font color='#535353'>解除绑定</font></span> ";
	String title = "";

	public ResultView(Context context, ViewNavigator activityMgr, String tle, final String acct, String phone) {
		super(context, ResUtil.getLayoutId(context, "slyx_result_view"));
		this.activityMgr = activityMgr;
		this.context = context;
		this.confirmButton = (Button) this.findViewById(ResUtil.getId(context,"slyx_result_confirm_bt"));
		confirmButton.setOnClickListener(this);
		
		this.line2Text = (TextView) this.findViewById(ResUtil.getId(context,"slyx_rst_line2_1"));
		this.bindResultText = (TextView) this.findViewById(ResUtil.getId(context,"slyx_bindunbind_rst"));
		phoneText = (TextView) this.findViewById(ResUtil.getId(context,"slyx_rst_phone"));
		qqText = (TextView) this.findViewById(ResUtil.getId(context,"slyx_rst_qq"));
		
		// Both contact lines start empty and stay empty when their stored value is null or empty.
		phoneText.setText("");
		qqText.setText("");
		final String qq = SdkExtPrefs.getStoredA(context);
		final String phoneNo = SdkExtPrefs.getStoredC(context);
		
		if (phoneNo != null && !"".equals(phoneNo)) {
			String phone_string = StringResUtil.getString(getContext(), ResUtil.getStringId(context, "cmge_hotline"));
			// replace swaps every x character in the resource text, so with a value 123 a text
			// "Tel: x" becomes "Tel: 123", and any other x in the text would be swapped too.
			phoneText.setText(phone_string.replace("x", phoneNo));
		}
		if (qq != null && !"".equals(qq)) {
			String qq_string = StringResUtil.getString(getContext(), ResUtil.getStringId(context, "slyx_qq"));
			qqText.setText(qq_string.replace("x", qq));
		}
		
		// 判断是 绑定 还是 解除绑定来改变显示内容
		if (tle.equalsIgnoreCase(StringResUtil.getString(getContext(), ResUtil.getStringId(
				context, "slyx_bind_success_title")))) {
						
		    // Reached only when tle matches the bind-success resource text, ignoring case; tle
		    // must be non-null, and when it matches neither resource, title stays "" and the
		    // result lines keep the layout's own text.
		    title = tle;
		      
		    String temp = this.bindSuccessHtml.replace("?", phone);
			this.bindResultText.setText(Html.fromHtml(temp));
			
			// setText with an int loads that string resource, so the id from ResUtil is shown as
			// text, not as a number.
			line2Text.setText(ResUtil.getStringId(context, "slyx_rst_afteryes"));
		} else if (tle.equalsIgnoreCase(StringResUtil.getString(getContext(), ResUtil.getStringId(
				context, "cmge_unbind_success_title")))) {
			title = tle;

			String temp = this.unbindSuccessHtml.replace("?", phone);
			this.bindResultText.setText(Html.fromHtml(temp));
			
			line2Text.setText(ResUtil.getStringId(context, "slyx_rst_afterno"));
	    }
	}

	@Override
	protected void onAttachedToWindow() {
		// The title chosen in the constructor shows only while this view is attached.
		this.activityMgr.showTitleBar(true);
		this.activityMgr.setTitleDesc(View.VISIBLE, title);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is registered with this listener, but its id is still checked
		// before popping the stack.
		if (v.getId() == ResUtil.getId(this.context,
				"slyx_result_confirm_bt")) {
			this.activityMgr.popViewFromStackWithUpdatedContent();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		this.activityMgr.showTitleBar(false);
		this.activityMgr.setTitleDesc(View.GONE,"");
		super.onDetachedFromWindow();
	}
}
