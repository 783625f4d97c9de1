/*
 * Shows a paged profit history list in which each row holds a short date, formatted amount,
 * status, tag and both contestants' avatars. The adapter is also every row's click listener: the
 * holder created with a row registers it and rides on the row's tag, and onClick reads that
 * holder's versusId from the last bind to open the versus detail screen.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.activity.PKDetailActivity;
import com.taltevo.android.model.ProfitHistory;
import com.taltevo.android.widget.CircleImageView;

public class ProfitHistoryAdapter extends BaseListAdapter<ProfitHistory> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private String tagFormat;
    private String amountFormat;

    public ProfitHistoryAdapter(Context context, PagedListRequest request) {
        super(request);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Both formats are read once and reused for every row.
        tagFormat = context.getString(R.string.tag_format);
        amountFormat = context.getString(R.string.amount_format);
    }

    class ProfitViewHolder {
        TextView dateView;
        TextView amountView;
        TextView statusView;
        TextView tagView;

        CircleImageView blueAvatar;
        CircleImageView redAvatar;

        ImageView blueRoles;
        ImageView redRoles;
        int versusId;

        ProfitViewHolder(View view) {
            dateView = view.findViewById(R.id.tv_date);
            amountView = view.findViewById(R.id.tv_amount);
            statusView = view.findViewById(R.id.tv_status);
            tagView = view.findViewById(R.id.tv_tag);
            blueAvatar = view.findViewById(R.id.ic_blue);
            redAvatar = view.findViewById(R.id.ic_red);
            blueRoles = view.findViewById(R.id.iv_blue_roles);
            redRoles = view.findViewById(R.id.iv_red_roles);
            // Only freshly inflated rows register here; recycled rows keep the listener they
            // already have.
            view.setOnClickListener(ProfitHistoryAdapter.this);
        }

        void bind(ProfitHistory data) {
            versusId = data.getVersusId();
            dateView.setText(DateFormatter.toShortDate(data.getCreateDate()));
            amountView.setText(String.format(amountFormat, data.getAmount()));
            // The status view's text and look are left to the model.
            data.handleStatus(statusView);

            ImageHelper.showAvatar(blueAvatar, blueRoles, null, R.drawable.ic_default_avatar, data.getBlueMid());
            ImageHelper.showAvatar(redAvatar, redRoles, null, R.drawable.ic_default_avatar, data.getRedMid());

            tagView.setText(String.format(tagFormat, data.getTagName()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfitViewHolder holder;
        if (convertView == null) {
            // The holder must be stored as tag right after construction, since onClick casts the
            // row's tag back to ProfitViewHolder.
            convertView = inflater.inflate(R.layout.layout_profit_history, parent, false);
            holder = new ProfitViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProfitViewHolder) convertView.getTag();
        }
        // Reads the item from the request directly by adapter position.
        ProfitHistory data = request.get(position);
        holder.bind(data);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // v is a row root registered in the holder constructor, so its tag is that row's holder.
        ProfitViewHolder holder = (ProfitViewHolder) v.getTag();
        int versusId = holder.versusId;
        Intent intent = new Intent(context, PKDetailActivity.class);
        intent.putExtra("id", versusId);
        context.startActivity(intent);
    }
}
