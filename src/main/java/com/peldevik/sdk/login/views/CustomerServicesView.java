/*
 * Shows the customer-service page: a hotline and a QQ contact read from SdkExtPrefs, each filled
 * into a string template. The whole contact block is hidden when DevFlags.showContact is 0. The
 * title bar and menu items are shown on attach and hidden on detach.
 */
package com.peldevik.sdk.login.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.DevBaseInfo;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.utils.ResUtil;

public class CustomerServicesView extends BaseView {
    private BaseActivity activity = null;
    
    private TextView hotlineText;
    private TextView qqText;
    LinearLayout contactLayout;
    public CustomerServicesView(BaseActivity activityMgr) {
	super(activityMgr, ResUtil.getLayoutId(activityMgr, "slyx_customer_services_view"));
	activity = activityMgr;
	initViews();
    }

    private void initViews() {
	hotlineText=(TextView) findViewById(ResUtil.getId(activity, "cmge_s_hotline_tv"));
	qqText=(TextView) findViewById(ResUtil.getId(activity, "slyx_s_qq_tv"));
	
	// Clearing first means an empty or null stored value leaves its line blank instead of showing
	// the template text.
	hotlineText.setText("");
	qqText.setText("");
	
	String QQ=SdkExtPrefs.getStoredA(activity);
	String phoneNum=SdkExtPrefs.getStoredC(activity);
	if(phoneNum!=null&&!"".equals(phoneNum)){
	    // Every 'x' in the template is replaced with the stored number.
	    hotlineText.setText(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_hotline")).replace("x", ""+phoneNum));
	}
	
	if(QQ!=null&&!"".equals(QQ)){
	    qqText.setText(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_qq")).replace("x", ""+QQ));
	}
	
	/*
	 * 是否显示联系方式（0-隐藏，其他-显示）
         */
	contactLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "cmge_s_4"));
	// 0 hides the contact block; any other value shows it.
	if(DevBaseInfo.DevFlags.showContact ==0){
	    contactLayout.setVisibility(View.GONE);
	}else{
	    contactLayout.setVisibility(View.VISIBLE);
	}
    }

    @Override
    protected void onAttachedToWindow() {
	activity.showTitleBar(true);
	activity.showMenuItems(View.VISIBLE, 2);
	String text0 = StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_login_contactus_tv1"));
	activity.setTitleDesc(View.VISIBLE, text0);
	super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
	activity.showTitleBar(false);
	activity.setTitleDesc(View.GONE, "");
	activity.showMenuItems(View.GONE, View.VISIBLE);
	super.onDetachedFromWindow();
    }

    /**
     * Clicks are ignored; this page only displays information.
     */
    @Override
    public void onClick(View v) {
    }
}
