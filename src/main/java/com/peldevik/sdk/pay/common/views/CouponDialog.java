/*
 * Presents TelecomPayInfo coupons as a grid in an untitled, transparent dialog and passes the
 * tapped coupon to a CouponSelectListener after the dialog closes. Each cell shows an amount with
 * a 元 suffix, a name, and a validity line built from a string resource and two coupon fields. The
 * window's decor view gets vertical padding when it is attached.
 */
package com.peldevik.sdk.pay.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.pay.common.entity.TelecomPayInfo;
import com.peldevik.sdk.utils.ResUtil;

import java.util.List;

public class CouponDialog extends Dialog {

    /**
     * Receives the same coupon object that is held in the list passed to the constructor, and
     * getSelectedIndex gives its position.
     */
    public static interface CouponSelectListener {
        public void onCouponSelected(TelecomPayInfo coupon);
    }

    class CouponAdapter extends BaseAdapter {
        private List<TelecomPayInfo> coupons;

        public CouponAdapter(List<TelecomPayInfo> coupons) {
            this.coupons = coupons;
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; every text view and the layout params are set
            // again below, so content from an earlier position never shows.
            LinearLayout layout = (LinearLayout) convertView;
            if (layout == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                layout = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(context, "slyx_pay_coupon_adaper"), null);
            }

            TextView amountTv = (TextView) layout.findViewById(ResUtil.getId(context, "slyx_coupon_amount_tv"));
            amountTv.setText(coupons.get(position).getPropsType() + "元");

            TextView couponTv = (TextView) layout.findViewById(ResUtil.getId(context, "slyx_couponname_tv"));
            couponTv.setText(coupons.get(position).getPropsName());

            TextView timeTv = (TextView) layout.findViewById(ResUtil.getId(context, "slyx_coupontime_tv"));
            // The validity line is the slyx_coupon_indate string followed by propsCode, a hyphen
            // and propsId.
            timeTv.setText(context.getResources().getString(ResUtil.getStringId(context, "slyx_coupon_indate")) + coupons.get(position).getPropsCode() + "-" + coupons.get(position).getPropsId());

            // Each cell is fixed at full width and 55dp tall. The params are set on every bind
            // because the view was inflated without a parent that could supply them.
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 55)));
            return layout;
        }

    }

    private Context context;

    private int selectedIndex;

    /**
     * Stores only the context; no layout, grid or listener is set up.
     */
    public CouponDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * listener must be non-null, because the click handler calls it without a check.
     */
    public CouponDialog(Context context, List<TelecomPayInfo> coupons, final CouponSelectListener listener) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(ResUtil.getLayoutId(context, "slyx_pay_coupon_dialog"));
        setCanceledOnTouchOutside(true);

        GridView gridView = (GridView) findViewById(ResUtil.getId(context, "slyx_pay_amount_select"));
        gridView.setAdapter(new CouponAdapter(coupons));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                dismiss();
                listener.onCouponSelected((TelecomPayInfo) parent.getAdapter().getItem(position));
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onAttachedToWindow() {
        // Adds 40dp of padding above and below the dialog content before the base class finishes
        // attaching.
        getWindow().getDecorView().setPadding(0, DisplayUtil.dpToPx(context, 40), 0, DisplayUtil.dpToPx(context, 40));

        super.onAttachedToWindow();
    }
}
