/*
 * Displays a username and password handed in by LoginActivity and, when the user confirms or
 * closes the panel, records the login and completes the login flow. The constructor inflates the
 * layout through createContentView and wires both the confirm button and the cancel image to
 * onClick. onClick saves a login record stamped with the current time, sends the activity back to
 * its login screen when activateFlag is 1, and then reports success with the stored LoginResult
 * and activateFlag.
 */
package com.peldevik.sdk.login.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.LoginRecordUtil;
import com.peldevik.sdk.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 账号敬请记忆的提示的view
 * </p>
 * 
 */
public class AccountInfoView extends BaseView implements View.OnClickListener
{
    private LoginResult loginResult = null;
    private LoginActivity activity;
    private int loginMode;
    private int activateFlag;
    private Button confirmButton = null;

    public AccountInfoView(LoginActivity context, String username, String pass, LoginResult loginResult,
        int activateFlag) {
        super(context);
        setOrientation(HORIZONTAL);
        activity = context;
        this.loginResult = loginResult;
        this.activateFlag = activateFlag;
        View view = null;
        // The content view fills this horizontal container in both dimensions.
        view = createContentView(context, username, pass, loginResult);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    private View createContentView(final LoginActivity context, String username, String pass, LoginResult loginResult) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The views are resolved by resource name through ResUtil, so the layout must define all
        // four ids. Otherwise findViewById returns null and the following setText or
        // setOnClickListener call throws.
        View view = layoutInflater.inflate(ResUtil.getLayoutId(context, "slyx_account_info_view"), null);

        TextView accountTextView = (TextView)view.findViewById(ResUtil.getId(context, "slyx_account_info_account"));
        TextView passwordTextView = (TextView)view.findViewById(ResUtil.getId(context, "slyx_account_info_password"));
        accountTextView.setText(username);
        passwordTextView.setText(pass);
        ImageView cancel = (ImageView)view.findViewById(ResUtil.getId(context, "slyx_account_info_cancel"));
        cancel.setOnClickListener(this);
        confirmButton = (Button)view.findViewById(ResUtil.getId(context, "slyx_user_account_info_btn"));
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        // Confirm and cancel run identical steps; a click on any other view does nothing.
        if (v.getId() == ResUtil.getId(this.getContext(), "slyx_user_account_info_btn")
            || v.getId() == ResUtil.getId(activity, "slyx_account_info_cancel")) {

            // The stamp is local time as a 14-digit yyyyMMddHHmmss string, stored alongside a
            // record built from this view.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前系统时间
            String strDate = formatter.format(curDate);
            LoginRecordUtil.saveRecord(activity, LoginRecordUtil.buildRecord(activity, this, true), strDate);
            // Only activateFlag 1 pops the activity back and refreshes its login view. Success is
            // reported afterwards for every flag value.
            if (1 == activateFlag) {
                activity.onBackPressed();
                activity.refreshLoginView();
            }
            LoginActivity.notifyLoginSucceeded(activity, loginResult, activateFlag);
        }
    }
}
