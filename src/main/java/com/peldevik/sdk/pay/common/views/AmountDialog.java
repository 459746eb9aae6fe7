/*
 * Shows a list of amount strings as a grid in an untitled, transparent dialog. When an amount is
 * tapped, the dialog records its index, closes, and writes that amount into a view the caller
 * supplied. The inner adapter shows each string with a 元 suffix, but the text written back is the
 * raw string without it.
 */
package com.peldevik.sdk.pay.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.sdk.utils.ResUtil;

import java.util.List;

public class AmountDialog extends Dialog {
    private Context context;

    private int selectedIndex;

    class AmountAdapter extends BaseAdapter {
        private List<String> amounts;

        public AmountAdapter(List<String> amounts) {
            this.amounts = amounts;

        }

        @Override
        public int getCount() {
            return amounts.size();
        }

        @Override
        public Object getItem(int position) {
            return amounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout = (LinearLayout) convertView;
            // A recycled cell passed in by the grid is reused, and a new one is inflated only when
            // there is none; the text is set on every call, so a reused cell never shows an old
            // amount.
            if (layout == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                layout = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(context, "slyx_pay_amount_adaper"), null);
            }

            TextView amountTv = (TextView) layout.findViewById(ResUtil.getId(context, "slyx_pay_amount_tv"));
            amountTv.setText(amounts.get(position) + "元");
            return layout;
        }
    }

    /**
     * Stores only the context and sets no content or adapter; the grid behaviour comes from the
     * three-argument constructor.
     */
    public AmountDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * textView must be a TextView, because the click handler casts it before setting its text.
     */
    public AmountDialog(Context context, List<String> amounts, final View textView) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(ResUtil.getLayoutId(context, "slyx_pay_amount_dialog"));
        setCanceledOnTouchOutside(true);

        GridView gridView = (GridView) findViewById(ResUtil.getId(context, "slyx_pay_amount_select"));
        int size = amounts.size();
        // Uses one column per amount, up to three, so two amounts fill two columns and five
        // amounts wrap into two rows of three.
        if (size < 3) {
            gridView.setNumColumns(size);
        } else {
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(new AmountAdapter(amounts));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                dismiss();
                ((TextView) textView).setText(parent.getAdapter().getItem(position).toString());
            }
        });
    }

    /**
     * Returns 0 until an item has been clicked, since nothing else assigns the field.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
