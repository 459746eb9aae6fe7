/*
 * Shows the activity's helpInfo, parsed as HTML, as a plain view; a null value is swapped for an
 * empty string before parsing.
 */
package com.peldevik.sdk.pay.common.views;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.PayBaseView;
import com.peldevik.sdk.utils.ResUtil;

/**
 * 支付帮助说明view
 */
public class PayHelpView extends PayBaseView {
    protected TextView helpText;
    protected PayActivity activity;

    public PayHelpView(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,"slyx_pay_help_view"),null);
        helpText = (TextView) view.findViewById(ResUtil.getId(activity,"cmge_pay_help"));
        helpText.setText(Html.fromHtml(activity.helpInfo!=null?activity.helpInfo:""));
        afterCreate();
        return view;
    }

    /**
     * Left empty, since createView already fills in the text.
     */
    @Override
    public void afterCreate() {
    }
}
