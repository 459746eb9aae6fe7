/*
 * Builds the shared detail pane for one payment channel. createView inflates the layout, picks the
 * PaymentList whose id matches chargeId and reads the caller's payment params from the activity.
 * initViews then shows the card, SMS or amount sections for that channel and wires up the coupon
 * controls. The chosen coupon, the amount field and remainingAmount are kept in step by
 * updateCouponInfo, which runs when the amount changes, when the checkbox toggles or when a coupon
 * is picked; getPayAmount reads the result. Subclasses call checkInput before paying,
 * setCurrentOrder once an order exists, and onPayResult when the outcome is known.
 */
package com.peldevik.sdk.pay.common.views;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.PayBaseView;
import com.peldevik.sdk.pay.WebViewActivity;
import com.peldevik.sdk.pay.common.task.ChargeTask;
import com.peldevik.sdk.pay.common.task.PayErrorToast;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.entity.PayParams2;
import com.peldevik.sdk.pay.common.entity.PaymentList;
import com.peldevik.sdk.pay.common.entity.TelecomPayInfo;
import com.peldevik.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete channel views extend this class and run their own setup through afterCreate, which
 * createView calls last.
 */
public abstract class PayDetailView extends PayBaseView {
    protected PayActivity activity;

    // 基础数据
    protected int chargeId;
    protected PaymentList chargeItem;
    protected PayParams2 cpPaymentInfo;

    /**
     * Amount left to pay after the selected coupon's face value is taken off. It is only updated
     * while a coupon is selected, and getPayAmount reads it.
     */
    protected int remainingAmount; // 剩余待充话费
    protected TelecomPayInfo selectedCoupon;    // 当前充值选中的体验劵
    protected Dialog dialog;
    /**
     * Swaps the icon beside an input between its highlighted and normal drawable as focus enters
     * or leaves. The branch is chosen by comparing the view id with each field's resource id.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v.getId() == ResUtil.getId(activity, "slyx_paydetail_cardnum")) {
                if (hasFocus) {
                    cardNumImg.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_pay_card_sel")));
                } else {
                    cardNumImg.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_pay_card")));
                }
            } else if (v.getId() == ResUtil.getId(activity, "slyx_paydetail_cardpwd")) {
                if (hasFocus) {
                    cardPwdImg.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_img_lock_sel")));
                } else {
                    cardPwdImg.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_img_lock")));
                }
            } else if (v.getId() == ResUtil.getId(activity, "slyx_paydetail_money")) {
                if (hasFocus) {
                    moneyImg.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_pay_money_bg_sel")));
                } else {
                    moneyImg.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_pay_money_bg")));
                }
            } else if (v.getId() == ResUtil.getId(activity, "slyx_paydetail_coupon")) {
                if (hasFocus) {
                    couponImg.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_pay_coupon_bg_sel")));
                } else {
                    couponImg.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_pay_coupon_bg")));
                }
            }

        }
    };
    /**
     * The user-service link opens a web page whose address comes from SdkExtPrefs, passing the
     * caller's notify URL along. The coupon button opens the coupon picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResUtil.getId(activity, "cmge_paydetail_userservice_tv")) {
                String url =SdkExtPrefs.getStoredG(activity.getBaseContext());
                WebViewActivity.startPage(activity,null,0,url,cpPaymentInfo.getNotifyUrl());
            } else if (id == ResUtil.getId(activity, "slyx_pay_chargecoupon")) {
                showCouponDialog();
            }
        }
    };
    // Grid
    protected PayGridView smsChannelGrid;

    protected View rootView;
    // UI : Views
    protected LinearLayout cannotPayLayout;
    protected RelativeLayout moneyLayout ; // 金额
    protected RelativeLayout couponLayout;   // 优惠券
    protected LinearLayout couponInfoLayout; // 优惠券信息
    protected LinearLayout cardLayout;      // 卡类型充值
    protected LinearLayout smsChannelLayout;// 短信通道
    protected LinearLayout smsPayInfoLayout;// 短信计费说明
    protected LinearLayout confirmLayout;   // 确认支付部分

    protected EditText cardNumEdit;         // 卡号
    protected ImageView cardNumImg;         // 卡号背景
    protected EditText cardPwdEdit;         // 卡密码
    protected ImageView cardPwdImg;         // 卡密码背景
    protected EditText moneyEdit;           // 金额
    protected ImageView moneyImg;           // 金额背景
    protected ImageView chargeMoneyBtn;             // 金额选择
    protected EditText couponEdit;          // 优惠券
    protected ImageView couponImg;          // 优惠券背景
    protected ImageView chargeCouponBtn;             // 优惠券选择
    protected TextView couponInfoText;      // 优惠券信息
    protected Button confirmButton;         // 确认
    protected TextView helpText;            // 帮助文档
    protected CheckBox couponCheckBox;      // 使用优惠券选择
    /**
     * Only stores the arguments. No view exists until createView runs, so the widget fields stay
     * null until then.
     */
    public PayDetailView(PayActivity activity, int chargeId) {
        this.activity = activity;
        this.chargeId = chargeId;
    }

    /**
     * Must run after createView has set rootView, chargeItem and cpPaymentInfo, since every lookup
     * and visibility choice below reads them.
     */
    private void initViews() {
        // Views
        cannotPayLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"slyx_cannot_pay_ll"));
        moneyLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity,"slyx_pay_money_layout"));
        couponLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity,"slyx_pay_coupon_layout"));
        couponInfoLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_couponinfo_layout"));
        cardLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"slyx_pay_card_layout"));
        smsChannelLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"slyx_sms_channel_layout"));
        smsPayInfoLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"slyx_sms_pay_info_layout"));
        confirmLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_confirm_layout"));
        smsChannelGrid = (PayGridView) rootView.findViewById(ResUtil.getId(activity,"cmge_pay_detail_smschannel"));

        cardNumEdit = (EditText) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_cardnum"));
        cardNumEdit.setOnFocusChangeListener(focusListener);
        cardNumImg = (ImageView) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_cardnum_img"));
        cardPwdEdit = (EditText) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_cardpwd"));
        cardPwdEdit.setOnFocusChangeListener(focusListener);
        cardPwdImg = (ImageView) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_cardpwd_img"));

        moneyEdit = (EditText) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_money"));
        moneyEdit.setOnFocusChangeListener(focusListener);
        moneyImg = (ImageView) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_money_img"));
        chargeMoneyBtn = (ImageView) rootView.findViewById(ResUtil.getId(activity,"slyx_pay_chargemoney"));

        chargeCouponBtn = (ImageView) rootView.findViewById(ResUtil.getId(activity,"slyx_pay_chargecoupon"));
        couponEdit = (EditText) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_coupon"));
        couponInfoText  = (TextView) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_couponinfo"));
        confirmButton = (Button) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_confirm"));
        helpText = (TextView) rootView.findViewById(ResUtil.getId(activity,"cmge_paydetail_help"));
        couponCheckBox = (CheckBox) rootView.findViewById(ResUtil.getId(activity,"slyx_paydetail_cbox"));
        couponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking always selects the first enabled coupon in the list, not the last one
                // picked in the dialog.
                if (isChecked) {
                    // Reset first so that, if no entry is enabled, checking the box leaves no
                    // coupon selected rather than a stale one.
                    selectedCoupon = null;
                    for (TelecomPayInfo telecomPayInfo : activity.couponList) {
                        if (telecomPayInfo.getEnabled() == 1) {
                            selectedCoupon = telecomPayInfo;
                            break;
                        }
                    }
                    // An empty amount is skipped because parseInt cannot read it, so the summary
                    // keeps its previous numbers.
                    if (moneyEdit.getText().toString().trim().length() != 0) {
                        updateCouponInfo(Integer.parseInt(moneyEdit.getText().toString().trim()));
                    }
                    couponInfoText.setVisibility(View.VISIBLE);
                    couponLayout.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking drops the coupon, so getPayAmount falls back to the full amount
                    // in moneyEdit.
                    selectedCoupon = null;
                    couponInfoText.setVisibility(View.GONE);
                    couponLayout.setVisibility(View.GONE);
                }
            }
        });


        // Init views according to charge type
        if (chargeItem.getPaymentId() == 3
                || chargeItem.getPaymentId() == 7
                || chargeItem.getPaymentId() == 6) { // 卡类型充值
            // Ids 3, 7 and 6 show the card number and password inputs plus the amount and confirm
            // sections, and hide the SMS grid and its notes.
            smsChannelLayout.setVisibility(View.GONE);
            smsPayInfoLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        } else if (chargeItem.getPaymentId() == 17) {  // 短信充值
            // Id 17 is the only case that hides the amount and confirm sections, leaving just the
            // SMS grid and its notes.
            smsChannelLayout.setVisibility(View.VISIBLE);
            smsPayInfoLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
        } else {    // 金额充值
            // Any other id shows the amount input and the confirm button, with no card or SMS
            // parts.
            smsChannelLayout.setVisibility(View.GONE);
            smsPayInfoLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        }

        // This runs before the TextWatcher below is attached, so the initial value does not
        // trigger updateCouponInfo; the coupon branch calls it explicitly instead.
        moneyEdit.setText(String.valueOf(cpPaymentInfo.getAmountType())); // 初始金额

        // 默认选择第一张券
        if (activity.couponList == null
                || activity.couponList.length == 0
                || !hasAvailableCoupon()) {
            // The null and length tests come first, so hasAvailableCoupon, which iterates the
            // array, never sees null. No coupon UI is shown when no entry is enabled.
            selectedCoupon = null;
            couponLayout.setVisibility(View.GONE);
            couponInfoLayout.setVisibility(View.GONE);
        } else { // 有可用券优惠券
            couponLayout.setVisibility(View.VISIBLE);
            couponInfoLayout.setVisibility(View.VISIBLE);
            selectedCoupon = null;
            // hasAvailableCoupon has just confirmed that an entry with enabled == 1 exists, so
            // this loop always ends with a non-null coupon for showCouponText.
            for (TelecomPayInfo telecomPayInfo : activity.couponList) {
                if (telecomPayInfo.getEnabled() == 1) {
                    selectedCoupon = telecomPayInfo;
                    break;
                }
            }
            showCouponText(selectedCoupon);
            // The initial text comes from the int returned by getAmountType, so it always parses
            // here.
            updateCouponInfo(Integer.parseInt(moneyEdit.getText().toString().trim()));
        }

        // 帮助文档
        if (chargeItem.getHelpInfo()!=null && !"".equals(chargeItem.getHelpInfo())){
            // Help info is treated as HTML; a null or empty value leaves the layout's default
            // text.
            helpText.setText(Html.fromHtml(chargeItem.getHelpInfo()));
        }

        //渠道过来的如果将金额给了，就不让修改金额了
        if(cpPaymentInfo.getAmountType()!=0 && cpPaymentInfo.getPrice()!=0){
            // When the caller fixed both amount type and price, the amount field and its picker
            // button are locked so the sum cannot be changed.
            moneyEdit.setEnabled(false);
            chargeMoneyBtn.setEnabled(false);
        }

        chargeCouponBtn.setOnClickListener(clickListener);

        SdkExtPrefs.getStoredG(activity.getBaseContext());

        // 金额变化时更新优惠券信息
        moneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is parsed; clearing the field leaves the last summary in
                // place.
                if (moneyEdit.getText().toString().length() != 0) {
                    updateCouponInfo(Integer.parseInt(moneyEdit.getText().toString().trim()));
                }
            }
        });

    }

    /**
     * Callers must check couponList for null first. An entry counts as usable only when
     * getEnabled() returns 1.
     */
    private boolean hasAvailableCoupon() {
        for (TelecomPayInfo telecomPayInfo : activity.couponList) {
            if (telecomPayInfo.getEnabled() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View createView() {
        // Inflated with a null parent, so whoever calls createView attaches the returned view.
        rootView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,"slyx_pay_paydetail_view"), null);

        //找到所需数据
        for (PaymentList paymentList : activity.chargeLists) {
            // The first entry whose payment id equals chargeId becomes chargeItem, which decides
            // which sections initViews shows.
            if (paymentList.getPaymentId() == chargeId) {
                chargeItem = paymentList;
                break;
            }
        }

        cpPaymentInfo = activity.cppayment;

        // Order matters: initViews needs chargeItem and cpPaymentInfo from the lines above, and
        // afterCreate runs only once all widgets are bound.
        initViews();
        afterCreate();
        return rootView;
    }


    /**
     * 更新优惠券信息
     */
    protected void  updateCouponInfo(int money) {
        // Splits money into the coupon's share and the rest. With a face value of 10, money 30
        // gives couponMoney 10 and remainingAmount 20, while money 5 gives couponMoney 5 and
        // remainingAmount 0. Without a coupon, remainingAmount keeps its old value and the summary
        // shows 0 off and the full amount.
        int couponMoney = 0;

        if (selectedCoupon != null) {
            final int NEED = selectedCoupon.getPropsType(); // 抵用券面额
            if (money >= NEED) {
                couponMoney = NEED;
                money -= NEED;
            } else {
                couponMoney = money;
                money = 0;
            }
            remainingAmount = money;
        } else {
            couponMoney = 0;
        }
        couponInfoText.setText(Html.fromHtml(String.format(activity.getResources().getString(ResUtil.getStringId(activity,"slyx_coupon_info")),couponMoney,money)));
    }

    /**
     * 显示选中优惠券文字
     */
    protected void showCouponText(TelecomPayInfo telecomPayInfo) {
        // Renders a 20dp square icon inline. An ImageSpan covers all four characters of the
        // placeholder "face", so the icon shows instead of the letters.
        Bitmap b = BitmapFactory.decodeResource(this.activity.getResources(), ResUtil.getDrawableId(activity,"slyx_pay_money_bg_sel"));
        ImageSpan span = new ImageSpan(DisplayUtil.scaleBitmap(b,DisplayUtil.dpToPx(this.activity,20),DisplayUtil.dpToPx(this.activity,20)), ImageSpan.ALIGN_BASELINE);
        SpannableString sb = new SpannableString("face");
        sb.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Expects a non-null coupon. It shows the coupon's name, some spacing, the icon, then the
        // face value from getPropsType in orange.
        couponEdit.setText(telecomPayInfo.getPropsName() + "    ");
        couponEdit.append(sb);
        couponEdit.append(Html.fromHtml("<font color=\"#EB6A28\">" + telecomPayInfo.getPropsType()+"</font>"));
    }


    /**
     * 启动结算任务并回调支付结果
     */
    protected synchronized void onPayResult(PayOrder payOrder, ChargeResult chargeResult, Boolean isSucc) {
        // 结算任务
        new ChargeTask(activity,payOrder,chargeResult).start();
        // The charge task above starts for both outcomes, before the result is logged or reported.
        // The method is synchronized on this view, so two results are never handled at the same
        // time.
        Logger2.log(" chargeResult = "+chargeResult+" payResult = "+isSucc);
        // 回调充值状态
        if (isSucc) {// 充值成功
            // On success the activity callback gets status 0 and the full amount typed in
            // moneyEdit, not the remainder after a coupon. parseDouble needs that text to be
            // numeric.
            PayCallbackInfo rst = new PayCallbackInfo();
            rst.statusCode = 0;
            rst.money = Double.parseDouble(this.moneyEdit.getText().toString()); //充值金额
            rst.desc = activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_success_des"));
            activity.callback(rst);
        } else { // 充值未成功
            // A failure only shows a toast; no callback reaches the activity.
            showToast(this.activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_fail")));
        }
    }

    /**
     * online pay get order
     */
    public void setCurrentOrder(String currentOrder) {
        // A non-empty currentOrder makes checkInput refuse further payments, so setting it marks a
        // payment as in progress.
        this.activity.currentOrder = currentOrder;
    }

    /**
     * 充值结果toast
     */
    protected void showToast(String text) {
        PayErrorToast.show(activity, text);
    }



    /**
     * 显示充值金额选择框
     */
    protected void showAmountPicker() {
        // Choices come from the comma-separated extra string. Each trimmed entry of two or more
        // characters loses its last two, so "  500ab " becomes "500", and shorter entries are
        // dropped.
        final List<String> amountList = new ArrayList<String>();
        String extra = chargeItem.getExtra();
        if (extra != null) {
            String[] amountArray = extra.split(",");
            if (amountArray != null) {
                for (String s : amountArray) {
                    if (s.trim().length() >= 2) {
                        amountList.add(s.trim().substring(0,s.trim().length()-2));
                    }
                }
            }
        }

        // With no usable entries a toast is shown instead of an empty dialog; AmountDialog is
        // given moneyEdit itself.
        if (amountList.size() == 0) {
            showToast(activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_amount_not_select")));
        } else {
            new AmountDialog(this.activity, amountList, this.moneyEdit).show();
        }
    }

    /**
     * 检测输入
     */
    public boolean checkInput() {
        // 支付中
        if (!TextUtils.isEmpty(activity.currentOrder)){
            // Checks run in order: an open order, then an empty amount, then the format via
            // StringUtil.isValidCode. The first failure shows its toast and returns false.
            PayErrorToast.show(activity,activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_status_processing")));
            return false;
        }
        // 充值金额
        if (TextUtils.isEmpty(moneyEdit.getText().toString())) { // 为空
            PayErrorToast.show(activity,activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_paymoney_not_null")));
            return false;
        } else if (!StringUtil.isValidCode(moneyEdit.getText().toString())) { // 格式问题
            PayErrorToast.show(activity,activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_paymoney_not_format")));
            return false;
        }

        return true;

    }


    /**
     * 当前支付金额
     */
    protected String getPayAmount() {
        // Relies on updateCouponInfo having run since the last change. With a coupon it returns
        // remainingAmount as text, e.g. "20" for 30 minus a face value of 10; otherwise it returns
        // the raw field text.
        return (selectedCoupon != null) ? (remainingAmount + "") : this.moneyEdit.getText().toString();
    }

    /**
     * 优惠券dialog
     */
    protected void showCouponDialog() {
        // Copies the array into a list sized to match, so the dialog works on its own list; the
        // array must be non-null here.
        List<TelecomPayInfo> couponList = new ArrayList<TelecomPayInfo>(this.activity.couponList.length);
        for (TelecomPayInfo couponInfo : this.activity.couponList) {
            couponList.add(couponInfo);
        }

        CouponListDialog dialog = new CouponListDialog(activity, couponList,
                new CouponListDialog.CouponListSelectListener() {
                    @Override
                    public void onCouponSelected(TelecomPayInfo coupon) {
                        // 选中的优惠券
                        if (coupon != null) {
                            // A chosen coupon refreshes the icon text and, when an amount is
                            // present, the split and the remainder.
                            selectedCoupon = coupon;
                            showCouponText(selectedCoupon);
                            if (moneyEdit.getText().toString().trim().length() != 0) {
                                updateCouponInfo(Integer.parseInt(moneyEdit.getText().toString().trim()));
                            }
                        } else {
                            // A null pick means no coupon: couponEdit shows the no-use text and
                            // getPayAmount returns the full field amount. The summary text is not
                            // redrawn here.
                            selectedCoupon = null;
                            couponEdit.setText(activity.getResources().getString(ResUtil.getStringId(activity,"slyx_coupon_no_use")));
                        }
                    }
                });

        if (selectedCoupon != null) {
            // The dialog marks the current coupon by its getAmount() value, or -1 when none is
            // selected.
            dialog.setSelectedId(selectedCoupon.getAmount());
        } else {
            dialog.setSelectedId(-1);
        }

        dialog.show();
    }

}
