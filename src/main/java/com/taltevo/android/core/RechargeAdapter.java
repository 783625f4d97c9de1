/*
 * Lists recharge options, each row showing bean count, price and any bonus beans, inflated from a
 * caller-given layout that must contain the count, price and present text views.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.RechargeAndCricleBean;

import java.text.DecimalFormat;

public class RechargeAdapter extends BaseListAdapter<RechargeAndCricleBean> {
    protected Context context;
    private int layoutRes;

    public RechargeAdapter(Context context, int layoutRes, HeaderedListRequest<RechargeAndCricleBean> req) {
        super(req);
        this.layoutRes = layoutRes;
        this.context = context;
    }


    class RechargeViewHolder {
        private TextView countView;
        private TextView priceView;
        private TextView presentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder;
        if (null == convertView) {
            holder = new RechargeViewHolder();
            convertView = View.inflate(context, layoutRes, null);
            holder.countView = convertView.findViewById(R.id.tv_count);
            holder.priceView = convertView.findViewById(R.id.tv_price);
            holder.presentView = convertView.findViewById(R.id.tv_present);
            // The view is inflated without a parent, so a list params object fixes its width to
            // the list and its height to 50 dp converted to pixels.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.dip2px(App.getInstance(), 50.0F)));
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }
        RechargeAndCricleBean item = getItem(position);
        
        double present = item.getPresent();
        // A zero bonus clears the text; any other value is cut to int, so 20.9 shows as 20.
        holder.presentView.setText(present == 0 ? "" : String.format("另赠送%s金豆", (int) present));
        holder.countView.setText(item.getGoldBeans() + "");
        // The "#.00" pattern always prints two decimals but no forced integer digit: 6 gives
        // "6.00" and 0.5 gives ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        holder.priceView.setText("¥ " + df.format(item.getAmountRMB()));

        return convertView;
    }


}
