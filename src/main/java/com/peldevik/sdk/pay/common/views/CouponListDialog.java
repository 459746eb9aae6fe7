/*
 * Shows coupons in a full-screen dialog split into two lists. Coupons whose enabled flag is 1 go
 * into a clickable list, and all others go into a second list drawn in enable mode with a state
 * icon and no click handling. Tapping a usable coupon records its position, closes the dialog and
 * passes the coupon to a CouponListSelectListener. One adapter class renders both lists and picks
 * the row layout, background and height from its mode, the screen orientation and the selectedId
 * set by the caller. The back and submit buttons only dismiss the dialog.
 */
package com.peldevik.sdk.pay.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.pay.common.entity.TelecomPayInfo;
import com.peldevik.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponListDialog extends Dialog {

    public static interface CouponListSelectListener {
        public void onCouponSelected(TelecomPayInfo coupon);
    }

    /**
     * Normal rows can be selected and are highlighted by selectedId; enable rows use a separate
     * layout, a fixed background and a state icon.
     */
    public static enum CouponMode {
        normal, enable
    }

    class CouponListAdapter extends BaseAdapter {
        private List<TelecomPayInfo> coupons;
        private CouponMode mode = CouponMode.normal;

        public CouponListAdapter(CouponMode mode, List<TelecomPayInfo> coupons) {
            this.coupons = coupons;
            this.mode = mode;
        }

        public CouponListAdapter(List<TelecomPayInfo> coupons) {
            this.coupons = coupons;
        }

        /**
         * Chooses between the two icon setters from the current orientation each time a row is
         * bound, so a rotation takes effect on the next bind.
         */
        private void updateStateIcon(int state, ImageView stateIcon) {
            if (isLandscape()) {
                setPortStateIcon(state, stateIcon);
            } else {
                setLandscapeStateIcon(state, stateIcon);
            }
        }

        private boolean isLandscape() {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        /**
         * States 2 and 3 each get their own drawable, while 1 and any other value hide the icon.
         * The caller sets the icon visible first, so an icon hidden on a recycled row appears
         * again when needed.
         */
        private void setPortStateIcon(int state, ImageView stateIcon) {
            if (state == 2) {
                stateIcon.setImageResource(ResUtil.getDrawableId(context, "slyx_coupon_out_off_date_port"));
            } else if (state == 3) {
                stateIcon.setImageResource(ResUtil.getDrawableId(context, "slyx_coupon_useded_port"));
            } else if (state == 1) {
                stateIcon.setVisibility(View.GONE);
            } else {
                stateIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the same state mapping as setPortStateIcon, but with the landscape drawables.
         */
        private void setLandscapeStateIcon(int state, ImageView stateIcon) {
            if (state == 2) {
                stateIcon.setImageResource(ResUtil.getDrawableId(context, "slyx_coupon_out_off_date_landscape"));
            } else if (state == 3) {
                stateIcon.setImageResource(ResUtil.getDrawableId(context, "slyx_coupon_used_landscape"));
            } else if (state == 1) {
                stateIcon.setVisibility(View.GONE);
            } else {
                stateIcon.setVisibility(View.GONE);
            }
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
            // A recycled row already holds the layout for this adapter's mode, because each list
            // has its own adapter with a fixed mode.
            LinearLayout layout = (LinearLayout) convertView;
            if (layout == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (mode == CouponMode.enable) {
                    layout = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(context, "slyx_pay_coupon_adaper_enable"), null);
                } else {
                    layout = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(context, "slyx_pay_coupon_adaper_v2"), null);
                }
            }

            // In normal mode a row gets the select background when its coupon's getAmount() equals
            // selectedId, and the normal background otherwise; enable mode ignores selectedId.
            if (isLandscape()) {
                if (mode == CouponMode.enable) {
                    layout.setBackground(context.getResources().getDrawable(ResUtil.getDrawableId(context, "slyx_coupon_enable_landscape_bg")));
                } else if (selectedId == coupons.get(position).getAmount()) {
                    layout.setBackground(context.getResources().getDrawable(ResUtil.getDrawableId(context, "slyx_coupon_select_landscape_bg")));
                } else {
                    layout.setBackground(context.getResources().getDrawable(ResUtil.getDrawableId(context, "slyx_coupon_normal_landscape_bg")));
                }
            } else {
                if (mode == CouponMode.enable) {
                    layout.setBackground(context.getResources().getDrawable(ResUtil.getDrawableId(context, "slyx_coupon_enable_port_bg")));
                } else if (selectedId == coupons.get(position).getAmount()) {
                    layout.setBackground(context.getResources().getDrawable(ResUtil.getDrawableId(context, "slyx_coupon_select_port_bg")));
                } else {
                    layout.setBackground(context.getResources().getDrawable(ResUtil.getDrawableId(context, "slyx_coupon_normal_port_bg")));
                }
            }

            TextView amountTv = (TextView) layout.findViewById(ResUtil.getId(context, "slyx_coupon_amount_tv"));
            amountTv.setText("￥" + coupons.get(position).getPropsType());
            TextView couponTv = (TextView) layout.findViewById(ResUtil.getId(context, "slyx_coupon_name_tv"));
            couponTv.setText(coupons.get(position).getPropsName());
            TextView limit = (TextView) layout.findViewById(ResUtil.getId(context, "slyx_coupon_limit_tv"));

            // Replaces the literal $s in the slyx_pay_coupon_limit string with the coupon's sort
            // order wrapped in an orange font tag, then renders the result as HTML. For example, a
            // sort order of 50 is inserted as <font color='#EB6A29'>50</font>.
            limit.setText(Html.fromHtml(context.getResources().getString(ResUtil.getStringId(context, "slyx_pay_coupon_limit")).replace("$s", "<font color='#EB6A29'>" + coupons.get(position).getSortOrder() + "</font>")));
            TextView timeTv = (TextView) layout.findViewById(ResUtil.getId(context, "slyx_coupon_time_tv"));
            // Unlike CouponDialog, this validity line is the slyx_coupon_indate string followed by
            // propsId alone.
            timeTv.setText(context.getResources().getString(ResUtil.getStringId(context, "slyx_coupon_indate")) + coupons.get(position).getPropsId());

            ImageView stateIcon = (ImageView) layout.findViewById(ResUtil.getId(context, "slyx_coupon_state"));
            // Visibility is reset on every bind because rows are recycled and the state setters
            // may hide the icon.
            if (mode == CouponMode.enable) {
                stateIcon.setVisibility(View.VISIBLE);
                updateStateIcon(coupons.get(position).getEnabled(), stateIcon);
            } else {
                stateIcon.setVisibility(View.GONE);
            }
            // Rows are 45dp tall in landscape and 100dp tall in portrait, and full width in both.
            if (isLandscape()) {
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 45)));
            } else {
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 100)));
            }
            return layout;
        }

        @Override
        public boolean isEmpty() {
            Log.i("LYSDK", mode.name() + "isEmpty" + getCount());
            return super.isEmpty();
        }

    }

    private Context context;

    /**
     * Position within the filtered usable list, not within the list passed to the constructor; it
     * is 0 until a row is clicked.
     */
    private int clickedPosition;
    private int selectedId = -1;

    public CouponListDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CouponListDialog(Context context, List<TelecomPayInfo> coupons, final CouponListSelectListener listener) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flags, together with the MATCH_PARENT window size set after
        // setContentView, make the dialog cover the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(ResUtil.getLayoutId(context, "slyx_pay_coupon_dialog_v2"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(ResUtil.getId(context, "slyx_pay_coupon_title_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Submit only dismisses the dialog; a choice is delivered only through a row click.
        findViewById(ResUtil.getId(context, "slyx_pay_coupon_submit")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);

        final ListView ableListView =  (ListView) findViewById(ResUtil.getId(context, "slyx_pay_coupon_list_able"));
        // filterAvailable and filterUnavailable split the same input, so every coupon appears in
        // exactly one of the two lists, in its original order.
        ableListView.setAdapter(new CouponListAdapter(filterAvailable(coupons)));
        ableListView.setEmptyView(findViewById(ResUtil.getId(context, "slyx_pay_coupon_list_able_empty")));
        ableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 禁止父控件拦截事件，使得可以对自身内容滚动进行控制
                ableListView.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the touch to the list's own scrolling and click handling.
                return false;
            }
        });
        ableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedPosition = position;
                dismiss();
                listener.onCouponSelected((TelecomPayInfo) parent.getAdapter().getItem(position));
            }
        });

        // This list gets no item click listener, so its rows cannot be chosen.
        final ListView enableListView = (ListView) findViewById(ResUtil.getId(context, "slyx_pay_coupon_list_enable"));
        enableListView.setAdapter(new CouponListAdapter(CouponMode.enable, filterUnavailable(coupons)));
        enableListView.setEmptyView(findViewById(ResUtil.getId(context, "slyx_pay_coupon_list_enable_empty")));
        enableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 禁止父控件拦截事件，使得可以对自身内容滚动进行控制
                enableListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Keeps coupons whose getEnabled() is exactly 1; an empty input gives an empty list, which
     * makes the list show its empty view.
     */
    private List<TelecomPayInfo> filterAvailable(List<TelecomPayInfo> coupons) {
        List<TelecomPayInfo> result = new ArrayList<TelecomPayInfo>();
        for (TelecomPayInfo telecomPayInfo : coupons) {
            if (telecomPayInfo.getEnabled() == 1) {
                result.add(telecomPayInfo);
            }
        }
        return result;
    }

	/**
	 * The complement of filterAvailable: any value other than 1, such as 2 or 3, ends up here.
	 */
	private List<TelecomPayInfo> filterUnavailable(List<TelecomPayInfo> coupons) {
		List<TelecomPayInfo> result = new ArrayList<TelecomPayInfo>();
		for (TelecomPayInfo telecomPayInfo : coupons) {
			if (telecomPayInfo.getEnabled() != 1) {
				result.add(telecomPayInfo);
			}
		}
		return result;
	}

    public int getClickedPosition() {
        return clickedPosition;
    }

    /**
     * Changing the id does not redraw anything by itself, so it affects only rows bound after the
     * call, such as those laid out when the dialog is first shown.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


}
