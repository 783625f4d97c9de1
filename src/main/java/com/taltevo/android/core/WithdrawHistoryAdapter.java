/*
 * Fills a ListView with withdrawal history rows from a paged request, reusing row views through a
 * holder kept in each view's tag. Each row shows the created-date text up to its first space and
 * the RMB amount with two decimals.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.model.WithDrawHistoryBean;

public class WithdrawHistoryAdapter extends BaseListAdapter<WithDrawHistoryBean> {
    private LayoutInflater inflater;

    public WithdrawHistoryAdapter(Context ctx, PagedListRequest req) {
        super(req);
        this.inflater = LayoutInflater.from(ctx);
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WithdrawViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder is read
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_withdraw_item, viewGroup, false);
            holder = new WithdrawViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (WithdrawViewHolder) view.getTag();
        }

        WithDrawHistoryBean item = getItem(i);

        // Keeps only the text before the first space, so a date-time value shows just its date
        // part.
        holder.dateText.setText(item.getCreatedDate().split(" ")[0]);
        holder.amountText.setText(String.format("\uffe5%.2f", item.getAmountRMB()));


        return view;
    }

    public class WithdrawViewHolder {
        TextView amountText, dateText;

        public WithdrawViewHolder(View parent) {
            amountText = parent.findViewById(R.id.tv_amount);
            dateText = parent.findViewById(R.id.tv_date);
        }
    }
}
