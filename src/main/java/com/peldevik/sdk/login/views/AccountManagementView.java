/*
 * Builds an account-management screen inside a BaseActivity. It has rows for changing the
 * password, binding, unbinding or changing a phone, viewing payment details and deleting the
 * account, plus an auto-login switch. initViews looks up every row and button by resource name,
 * gives each row a press highlight and a click listener, and hides rows based on the last login
 * type. onAttachedToWindow sets up the title bar and decides again which bind, unbind and detail
 * rows show, using the stored session and preferences. onClick pushes the matching sub-view onto
 * the activity's view stack, and onDetachedFromWindow hides the title bar again.
 */
package com.peldevik.sdk.login.views;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.PreferenceHelper;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.utils.ResUtil;

public class AccountManagementView extends BaseView
{
    Button modifyButton;
    Button changeButton;
    Button bindButton;
    Button unbindButton;
    Button detailButton;
    Button deleteAccountButton;
    LinearLayout modifyLayout;
    LinearLayout changeLayout;// 更换手机
    LinearLayout bindLayout;
    LinearLayout unbindLayout;
    LinearLayout detailLayout;
    LinearLayout operationLayout;
    LinearLayout deleteAccountLayout;// 注销账号布局
    RelativeLayout accountInfoLayout;// 账号信息布局
    Switch autoLoginSwitch;// 自动登录开关
    /**
     * Host activity used for resource lookups, title-bar control and pushing sub-views.
     */
    BaseActivity activityMgr = null;

    public AccountManagementView(BaseActivity activity) {

        super(activity, ResUtil.getLayoutId(activity, "slyx_account_manage_view"));
        // Must be assigned before initViews, because every lookup there passes activityMgr to
        // ResUtil.
        this.activityMgr = activity;
        initViews();
    }

    private void initViews() {
        operationLayout =
            (LinearLayout)findViewById(ResUtil.getId(activityMgr,
                "cmge_mc_acct_operation_layout"));
        accountInfoLayout =
            (RelativeLayout)findViewById(ResUtil.getId(activityMgr, "cmge_mc_acct_info_layout"));
        // The last login type decides the layout. Types 1, 11 and 14 show the operation rows and
        // hide the account info block; any other value, for example 2, shows account info and
        // hides the operations.
        int loginType = SdkExtPrefs.getLastLoginType(getContext());
        if (1 == loginType || 11 == loginType || 14 == loginType) {
            accountInfoLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.VISIBLE);
        }
        else {
            accountInfoLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.GONE);
        }
        bindLayout =
            (LinearLayout)findViewById(ResUtil.getId(activityMgr, "cmge_mc_bind_layout"));
        bindLayout.setOnClickListener(this);
        // Press feedback: ACTION_DOWN paints the row an opaque light tint and ACTION_UP restores
        // full transparency. Returning false leaves the event unconsumed, so the row's click
        // listener still fires.
        bindLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bindLayout.setBackgroundColor(0xFFF5F4ED);
                }
                else if (MotionEvent.ACTION_UP == event.getAction()) {

                    bindLayout.setBackgroundColor(0X00000000);
                }
                return false;
            }

        });

        unbindLayout =
            (LinearLayout)findViewById(ResUtil.getId(activityMgr, "cmge_mc_unbind_layout"));
        unbindLayout.setOnClickListener(this);
        // Same press highlight as the bind row.
        unbindLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    unbindLayout.setBackgroundColor(0xFFF5F4ED);
                }
                else if (MotionEvent.ACTION_UP == event.getAction()) {

                    unbindLayout.setBackgroundColor(0X00000000);
                }
                return false;
            }

        });

        detailLayout =
            (LinearLayout)findViewById(ResUtil.getId(activityMgr, "cmge_mc_detail_layout"));
        detailLayout.setOnClickListener(this);
        detailLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    detailLayout.setBackgroundColor(0xFFF5F4ED);
                }
                else if (MotionEvent.ACTION_UP == event.getAction()) {

                    detailLayout.setBackgroundColor(0X00000000);
                }
                return false;
            }

        });

        modifyLayout =
            (LinearLayout)findViewById(ResUtil.getId(activityMgr,
                "cmge_mc_modify_layout"));
        modifyLayout.setOnClickListener(this);
        modifyLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    modifyLayout.setBackgroundColor(0xFFF5F4ED);
                }
                else if (MotionEvent.ACTION_UP == event.getAction()) {

                    modifyLayout.setBackgroundColor(0X00000000);
                }
                return false;
            }

        });
        // Login type 11 hides the password row. The type is read once at construction, so this
        // choice is not revisited on later attaches.
        if (11 == loginType) {
            modifyLayout.setVisibility(View.GONE);
        }
        else {
            modifyLayout.setVisibility(View.VISIBLE);
        }
        changeLayout =
            (LinearLayout)findViewById(ResUtil.getId(activityMgr,
                "cmge_mc_change_layout"));
        changeLayout.setOnClickListener(this);
        changeLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    changeLayout.setBackgroundColor(0xFFF5F4ED);
                }
                else if (MotionEvent.ACTION_UP == event.getAction()) {

                    changeLayout.setBackgroundColor(0X00000000);
                }
                return false;
            }

        });
        deleteAccountLayout =
            (LinearLayout)findViewById(ResUtil.getId(activityMgr,
                "cmge_mc_del_account_layout"));
        deleteAccountLayout.setOnClickListener(this);
        // Unlike the other rows, this one also clears its highlight on ACTION_OUTSIDE.
        deleteAccountLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteAccountLayout.setBackgroundColor(0xFFF5F4ED);
                }
                else if (MotionEvent.ACTION_UP == event.getAction()) {
                    deleteAccountLayout.setBackgroundColor(0X00000000);
                }
                else if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                    deleteAccountLayout.setBackgroundColor(0X00000000);
                }
                return false;
            }

        });
        modifyButton = (Button)findViewById(ResUtil.getId(activityMgr, "cmge_mc_modify_go"));
        modifyButton.setOnClickListener(this);
        bindButton = (Button)findViewById(ResUtil.getId(activityMgr, "cmge_mc_bind_go"));
        bindButton.setOnClickListener(this);
        changeButton = (Button)findViewById(ResUtil.getId(activityMgr, "cmge_mc_change_go"));
        changeButton.setOnClickListener(this);
        unbindButton = (Button)findViewById(ResUtil.getId(activityMgr, "cmge_mc_unbind_go"));
        unbindButton.setOnClickListener(this);
        detailButton = (Button)findViewById(ResUtil.getId(activityMgr, "cmge_mc_detail_go"));
        detailButton.setOnClickListener(this);
        deleteAccountButton =
            (Button)findViewById(ResUtil.getId(activityMgr, "cmge_mc_del_account_go"));
        deleteAccountButton.setOnClickListener(this);

        autoLoginSwitch =
            (Switch)findViewById(ResUtil.getId(activityMgr, "slyx_mc_autologin_go"));
        // Blank on and off labels leave only the thumb and track visible.
        autoLoginSwitch.setTextOff("");
        autoLoginSwitch.setTextOn("");
        // The initial state is set before the listener is attached, so loading it does not write
        // back through setAutoLoginEnabled. Each later toggle is saved immediately.
        autoLoginSwitch.setChecked(AppUtil.isAutoLoginEnabled(activityMgr));
        autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtil.setAutoLoginEnabled(activityMgr, isChecked);
            }
        });
    }

    /**
     * Runs on every attach, so bind, unbind and detail visibility reflect the session and
     * preference values at that moment rather than at construction.
     */
    @Override
    protected void onAttachedToWindow() {

        activityMgr.showTitleBar(true);
        activityMgr.showBottomBar(false);
        String title =
            StringResUtil.getString(getContext(),
                ResUtil.getStringId(getContext(), "slyx_m_title_acct"));
        activityMgr.setTitleDesc(0, title);
        // The change-phone row is hidden on every path through this method.
        changeLayout.setVisibility(View.GONE);
        // A null or empty session field D shows only the bind row. Otherwise bind is hidden and
        // unbind shows, except for login type 11, where both stay hidden.
        if (SessionPrefs.getSessionFieldD(activityMgr) == null
            || "".equals(SessionPrefs.getSessionFieldD(activityMgr))) {

            bindLayout.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.GONE);
        }
        else {
            bindLayout.setVisibility(View.GONE);
            if (11 == SdkExtPrefs.getLastLoginType(getContext())) {
                unbindLayout.setVisibility(View.GONE);
            }
            else {
                unbindLayout.setVisibility(View.VISIBLE);
            }
        }

        // The detail row follows the boolean dealPaySwitch in the THIRDSWITCH preferences.
        if (PreferenceHelper.getBoolean(activityMgr, "THIRDSWITCH", "dealPaySwitch")) {
            detailLayout.setVisibility(View.VISIBLE);
        }
        else {
            detailLayout.setVisibility(View.GONE);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

        // Each row and its go button share a branch, so tapping either opens the same view. The
        // unbind branch passes false to UnbindPhoneView and the change branch passes true.
        int resId = v.getId();
        if (resId == ResUtil.getId(activityMgr, "cmge_mc_modify_layout")
            || resId == ResUtil.getId(activityMgr, "cmge_mc_modify_go")) {
            // The password view is given the current session token.
            activityMgr.pushViewToStack(new ModifyPasswordView(activityMgr, SessionPrefs
                .getSessionToken(activityMgr), false));
        }
        else if (resId == ResUtil.getId(activityMgr, "cmge_mc_bind_layout")
            || resId == ResUtil.getId(activityMgr, "cmge_mc_bind_go")) {
            activityMgr.pushViewToStack(new BindPhoneView(activityMgr));
        }
        else if (resId == ResUtil.getId(activityMgr, "cmge_mc_unbind_layout")
            || resId == ResUtil.getId(activityMgr, "cmge_mc_unbind_go")) {
            activityMgr.pushViewToStack(new UnbindPhoneView(activityMgr, false));
        }
        else if (resId == ResUtil.getId(activityMgr, "cmge_mc_change_layout")
            || resId == ResUtil.getId(activityMgr, "cmge_mc_change_go")) {
            activityMgr.pushViewToStack(new UnbindPhoneView(activityMgr, true));
        }
        else if (resId == ResUtil.getId(activityMgr, "cmge_mc_change_layout")
            || resId == ResUtil.getId(activityMgr, "cmge_mc_change_go")) {
            activityMgr.pushViewToStack(new UnbindPhoneView(activityMgr, true));
        }
        else if (resId == ResUtil.getId(activityMgr, "cmge_mc_detail_layout")
            || resId == ResUtil.getId(activityMgr, "cmge_mc_detail_go")) {
            activityMgr.pushViewToStack(new PayDealView(activityMgr, 0));

        }// 注销账号
        else if (resId == ResUtil.getId(activityMgr, "cmge_mc_del_account_layout")
            || resId == ResUtil.getId(activityMgr, "cmge_mc_del_account_go")) {
            activityMgr.pushViewToStack(new DelAccountView(activityMgr));
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Hides the title bar that onAttachedToWindow showed, then adjusts the activity's menu
        // items.
        activityMgr.showTitleBar(false);
        activityMgr.showMenuItems(8, 0);
        super.onDetachedFromWindow();
    }
}
