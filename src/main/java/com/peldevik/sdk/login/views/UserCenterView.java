/*
 * Implements a user-center page in BaseActivity's view stack with two entries: account management
 * and the privacy agreement. Each entry has a row and a button, both sent to onClick, which pushes
 * AccountManagementView or PolicyPrivacyView. Attaching shows the title bar with the user-center
 * title and hides the bottom bar. Detaching hides the title bar and sets the visibility of the
 * menu items.
 */
package com.peldevik.sdk.login.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.utils.ResUtil;

public class UserCenterView extends BaseView{

    BaseActivity activity = null;
    LinearLayout accountManagerLayout,privacyLayout;
    Button accountManagerGo,privacyGo;
    public UserCenterView(BaseActivity activity) {
        super(activity, ResUtil.getLayoutId(activity, "slyx_user_center_view"));
        this.activity = activity;
        initViews();
    }
    
    private void initViews(){
       // Each entry's row and its button share this view as click listener.
       accountManagerLayout= (LinearLayout) findViewById(ResUtil.getId(activity, "cmge_account_manager_layout"));
       accountManagerLayout.setOnClickListener(this);
       privacyLayout= (LinearLayout) findViewById(ResUtil.getId(activity, "cmge_user_private_agreement_layout"));
       privacyLayout.setOnClickListener(this);
       accountManagerGo=(Button) findViewById(ResUtil.getId(activity, "cmge_account_manager_go"));
       accountManagerGo.setOnClickListener(this);
       privacyGo=(Button) findViewById(ResUtil.getId(activity, "cmge_user_private_agreement_go"));
       privacyGo.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        activity.showBottomBar(false);
        // The title text is looked up by resource name each time the view is attached.
        String string=StringResUtil.get(getContext(), ResUtil.getStringId(getContext(), "slyx_dragon_user_center"));
        activity.setTitleDesc(View.VISIBLE,string);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        int i=v.getId();
        // A click on either the row or its button opens the same page.
        if (i==ResUtil.getId(activity, "cmge_account_manager_layout")
                ||i==ResUtil.getId(activity, "cmge_account_manager_go")) {
            activity.pushViewToStack(new AccountManagementView(activity));
        }else if (i==ResUtil.getId(activity, "cmge_user_private_agreement_layout")
                ||i==ResUtil.getId(activity, "cmge_user_private_agreement_go")) {
            activity.pushViewToStack(new PolicyPrivacyView(activity));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.showTitleBar(false);
        activity.showMenuItems(View.GONE, View.VISIBLE);
        super.onDetachedFromWindow();
    }

}
