/*
 * Shows a paged list of blacklisted users, each row with an avatar, roles, a nickname and a button
 * that toggles whether the user is on the blacklist. The list data and paging come from
 * BaseListAdapter through the given PagedListRequest. A button tap calls the remove or the add API
 * depending on the item's state. On success it flips the state and redraws, so the button label
 * and style follow the new state. Tapping anywhere else on the row opens that user's info screen.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.BlackItem;

import org.json.JSONObject;

public class BlacklistAdapter extends BaseListAdapter<BlackItem> {

    private LayoutInflater inflater;

    public BlacklistAdapter(Context context, PagedListRequest request) {
        super(request);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BlacklistViewHolder holder;

        // Reuses the row view and the holder stored as its tag, so findViewById runs only when a
        // new row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_blacklist, parent, false);
            holder = new BlacklistViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (BlacklistViewHolder) convertView.getTag();
        }

        final BlackItem item = getItem(position);
        ImageHelper.showAvatar(holder.avatarView, holder.rolesView, holder.nicknameView, R.drawable.ic_default_avatar, item.getMid());
        // State 0 is the one in which the button calls removeBlacklist; any other state offers
        // adding the user again.
        if (item.getState() == 0) {
            holder.actionButton.setText("解除");
            holder.actionButton.setTextColor(0xFF999999);
            holder.actionButton.setBackgroundResource(R.drawable.shape_honor_followed);
        } else {
            holder.actionButton.setText("加入");
            holder.actionButton.setTextColor(0xFFFF4A4B);
            holder.actionButton.setBackgroundResource(R.drawable.selector_honor_follow);
        }

        // The item is captured in the listener, so its state is read at tap time rather than at
        // bind time, and repeated taps follow the latest state.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getState() == 0) {
                    ApiRequests.removeBlacklist(item.getMid(), new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            // The state changes only in onSuccess, so a failed call leaves both
                            // the item and the button as they were.
                            item.setState(1);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    ApiRequests.addBlacklist(item.getMid(), new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            item.setState(0);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the row's context to be an Activity; any other context throws
                // ClassCastException on tap.
                UserInfoActivity.start((Activity) v.getContext(), item.getMid());
            }
        });

        return convertView;
    }

    public class BlacklistViewHolder {

        ImageView avatarView;

        ImageView rolesView;

        TextView nicknameView;

        Button actionButton;

        public BlacklistViewHolder(View itemView) {

            avatarView = itemView.findViewById(R.id.iv_avatar);
            rolesView = itemView.findViewById(R.id.iv_roles);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            actionButton = itemView.findViewById(R.id.btn_remove);
        }
    }
}
