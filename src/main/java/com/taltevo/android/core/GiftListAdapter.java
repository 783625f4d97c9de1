/*
 * Shows a fixed list of gifts as image-only cells, each image drawn from the gift's id used as a
 * drawable resource id. The item count is read from the list once, in the constructor, and item
 * ids are simply positions.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.model.GiftBean;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Set only in the constructor, so a later change in the list's size does not change the count.
     */
    private int count = 0;
    private List<GiftBean> gifts;

    public GiftListAdapter(Context cx, List<GiftBean> gifts) {
        inflater = LayoutInflater.from(cx);
        this.gifts = gifts;
        count = gifts.size();
    }

    /**
     * Holds the one image view each gift cell uses, kept in the cell's tag for reuse.
     */
    class GiftViewHolder {
        public ImageView icon;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        GiftBean gb = gifts.get(position);
        if (convertView == null) {
            holder = new GiftViewHolder();
            // Inflated without a parent, so the cell does not get the list's layout params from
            // its root.
            convertView = inflater.inflate(R.layout.item_gift, null);
            holder.icon = convertView
                    .findViewById(R.id.iv_item_list_item);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // getId() is passed straight to setImageResource, so each gift's id must be a drawable
        // resource id.
        holder.icon.setImageResource(gb.getId());
        return convertView;
    }
}
