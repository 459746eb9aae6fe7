/*
 * Lists the activity's payment channels in a grid and routes a selection to the matching payment
 * view. A tap goes through onChargeSelected, which picks a view class by payment id, hands it to
 * activity.replaceRight, then stores the tapped position and invalidates the adapter so getView
 * redraws the highlight. createView inflates the grid and calls afterCreate, which binds
 * ChargeAdapter to activity.chargeLists and runs setupList. setupList reopens the channel last
 * used, as reported by PayErrorToast.getLastPayType, or shows PayHelpView when no entry matches.
 */
package com.peldevik.sdk.pay.common.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.PayBaseView;
import com.peldevik.sdk.pay.alipay.AlipayView;
import com.peldevik.sdk.pay.card.CardChargeView;
import com.peldevik.sdk.pay.common.task.PayErrorToast;
import com.peldevik.sdk.pay.common.entity.PaymentList;
import com.peldevik.sdk.pay.extra.PayConfirmPresenter;
import com.peldevik.sdk.pay.fastmoney.FastMoneyChargeView;
import com.peldevik.sdk.pay.qq.QqPayView;
import com.peldevik.sdk.pay.tenpay.TenpayView;
import com.peldevik.sdk.pay.webcharge.WebChargeView;
import com.peldevik.sdk.pay.weixin.WeixinPayView;
import com.peldevik.sdk.utils.ResUtil;

/**
 * 充值类型列表：列表选择充值类型
 */
public class PayListView extends PayBaseView {
    // 列表供选择
    View rootView;
    PayGridView gridView;
    ChargeAdapter adapter; // 列表适配器
    PayActivity activity; // 主Activity
    /**
     * Index of the highlighted row; -1 highlights nothing, since no position equals it.
     */
    private int selectedPosition = -1;

    public PayListView(PayActivity activity) {
        this.activity = activity;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int pos, long l) {
            // The adapter returns entries of activity.chargeLists, so the cast to PaymentList
            // holds.
            PaymentList charge = (PaymentList) adapterView.getAdapter()
                    .getItem(pos);
            onChargeSelected(charge, pos);
        }
    };

    /**
     * 对于选择的充值通道做跳转
     */
    private void onChargeSelected(PaymentList charge, int pos) {
        // Each case builds the view for the selected payment id and shows it in the right pane.
        // Ids 3, 6 and 7 share CardChargeView, which receives the id itself.
        switch (charge.getPaymentId()) {
            case 3:
            case 6:
            case 7: { // 移动、联通充值卡及卡类型支付
                CardChargeView cpView = new CardChargeView(activity, charge.getPaymentId());
                activity.replaceRight(cpView);
                break;
            }
            case 13: { // 支付宝
                AlipayView alipayView = new AlipayView(activity, charge.getPaymentId());
                activity.replaceRight(alipayView);
                break;
            }
            case 14: { // 财付通
                TenpayView tenpayView = new TenpayView(activity, charge.getPaymentId());
                activity.replaceRight(tenpayView);
                break;
            }
            case 21: { // 快钱
                FastMoneyChargeView factoryChargeView = new FastMoneyChargeView(activity, charge.getPaymentId());
                activity.replaceRight(factoryChargeView);
                break;
            }
            case 22:
            case 23:
            case 221:
            case 223:
            { // 微信支付
                WeixinPayView weixinPayView =  new WeixinPayView(activity, charge.getPaymentId());
                activity.replaceRight(weixinPayView);
                break;
            }
            case 25:
            case 26:
            case 28: {
                WebChargeView webChargeView = new WebChargeView(activity,
                        charge.getPaymentId());
                activity.replaceRight(webChargeView);
                break;
            }
            case 70: { // QQ支付
                QqPayView qqPayView = new QqPayView(activity, charge.getPaymentId());
                activity.replaceRight(qqPayView);
                break;
            }
            case 123: {
                PayConfirmPresenter payConfirmPresenter = new PayConfirmPresenter(activity,charge.getPaymentId());
                this.activity.replaceRight(payConfirmPresenter);
                break;
            }
            // Unmatched ids, including 80 and 81 which have icons in the adapter, leave the right
            // pane as it was but still move the highlight below.
            default:
                break;

        }

        // notifyDataSetInvalidated makes the grid call getView again, which compares each position
        // with selectedPosition to pick the background.
        this.selectedPosition = pos;
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,"slyx_pay_paylist_view"), null);
        gridView = (PayGridView) rootView.findViewById(ResUtil.getId(activity,"slyx_paylist"));
        afterCreate();

        return rootView;
    }

    @Override
    public void afterCreate() {
        // The adapter holds the activity's array itself. setupList must run after the adapter is
        // set because it reads entries through it.
        adapter = new ChargeAdapter(activity.chargeLists);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        setupList();

    }

    /**
     * 自动选择上次充值通道
     */
    public void setupList() {

        PaymentList fmcharge = null;
        int pos = -1;
        // The loop has no break, so when several entries share the last payment id the last one
        // wins; for example, ids [13, 22, 13] with last type 13 select position 2.
        int chargeID = PayErrorToast.getLastPayType(
                this.activity);
        for (int i = 0; i < adapter.getCount(); i++) {
            PaymentList c = (PaymentList) adapter.getItem(i);
            if (chargeID == c.getPaymentId()) {
                fmcharge = c;
                pos = i;
            }
        }

        // With no match the help view fills the right pane, and no row is highlighted.
        if (fmcharge != null && pos != -1) {
            onChargeSelected(fmcharge, pos);
        } else { // 帮助界面
            PayHelpView helpView = new PayHelpView(this.activity);
            activity.replaceRight(helpView);
        }
    }

    /**
     * 充值item
     */
    class ItemHolder {
        /**
         * Holder cached in each row's tag, so a recycled row skips the findViewById lookups.
         */
        public LinearLayout itemLayout;
        public ImageView iconView;// 图标
        public TextView titleView;// 文本标题
    }

    /**
     * 充值类型列表适配器
     */
    class ChargeAdapter extends BaseAdapter {
        private PaymentList[] charges;

        /**
         * Wraps the array as given. getItemId returns the position, so an id stays tied to an
         * entry only while the order is unchanged.
         */
        public ChargeAdapter(PaymentList[] charges) {
            this.charges = charges;
        }

        @Override
        public int getCount() {
            return this.charges.length;
        }

        @Override
        public Object getItem(int pos) {
            return this.charges[pos];
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ItemHolder item = null;
            // A null view means a new row must be inflated and its holder stored; otherwise the
            // recycled row's holder is reused.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,"slyx_pay_paylist_adaper"), null);

                item = new ItemHolder();
                item.itemLayout = (LinearLayout) view;
                item.iconView = (ImageView) item.itemLayout.findViewById(ResUtil.getId(activity,"slyx_pay_paylist_iv"));
                item.titleView = (TextView) item.itemLayout.findViewById(ResUtil.getId(activity,"slyx_pay_paylist_tv"));
                view.setTag(item);
            } else {
                item = (ItemHolder) view.getTag();
            }
            PaymentList charge = this.charges[pos];
            // Both branches set the background because a recycled row may still carry the
            // highlight from another position.
            if (PayListView.this.selectedPosition == pos) {
                item.itemLayout.setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_paylist_sel_bg"));
            } else {
                item.itemLayout.setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_paylist_bg"));
            }
            // Icons are picked by payment id. Ids 13 and 123 share one icon even though
            // onChargeSelected opens different views for them.
            switch (charge.getPaymentId()) {
                case 3: { // 移动充值卡支付
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_yidong"));
                    break;
                }
                case 6: { // 联通充值卡支付
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_liantong"));
                    break;
                }
                case 7: { // 卡类型支付
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_zycard"));
                    break;
                }
                case 13:
                case 123: { // 支付宝
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_zhifubao"));
                    break;
                }
                case 14: { // 财付通
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_caifutong"));
                    break;
                }
                case 21: { // 快钱
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_kuai"));
                    break;
                }
                case 22:
                case 23:
                case 221:
                case 223:
                { // 微信支付
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_weixin_icon"));
                    break;
                }
                case 70: { // QQ支付
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_qq_icon"));
                    break;
                }
                case 80: { // 京东支付
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_jd_icon"));
                    break;
                }
                case 81: {
                    item.iconView
                            .setBackgroundResource(ResUtil.getDrawableId(activity,"slyx_thpay"));
                    break;
                }
                // Unknown ids clear the icon background.
                default: {
                    // Resetting to 0 matters for recycled rows, which would otherwise keep the
                    // icon of the channel they last showed.
                    item.iconView.setBackgroundResource(0);
                    break;
                }
            }
            item.titleView.setText(charge.getPaymentName());
            return view;
        }
    }
}
