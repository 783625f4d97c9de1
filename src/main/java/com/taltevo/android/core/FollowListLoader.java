/*
 * Fills each row of the follower-notice list on top of MsgSessionNoticeAdapter. getView binds the
 * item at that position into a reused or new SessionListAdapter.RowHolder. The row's click opens
 * UserInfoActivity for that item's mid.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.MsgSessionDetailBean;

/**
 * "新的关注" session: one row per new follower (avatar, name, message and time); a tap opens the
 * follower's page.
 */
class FollowListLoader extends MsgSessionNoticeAdapter {

    FollowListLoader(Activity activity, Uri uri, boolean prefetch, String sessionKey) {
        super(activity, uri, prefetch, sessionKey);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its holder as its tag; only a null convertView gets a new holder
        // built from the adapter's context.
        SessionListAdapter.RowHolder holder = convertView == null
                ? new SessionListAdapter.RowHolder(context) : (SessionListAdapter.RowHolder) convertView.getTag();
        final MsgSessionDetailBean item = getItem(position);
        // The default avatar and the plain nickname are set first, so a reused row never keeps the
        // previous item's picture or name before ImageHelper.showAvatarName is asked to show this
        // item's mid.
        holder.avatar.setImageResource(R.drawable.ic_default_avatar);
        holder.name.setText(item.getNickname());
        ImageHelper.showAvatarName(holder.avatar, holder.name, R.drawable.ic_default_avatar, item.getMid());
        holder.text.setText(item.getContent());
        holder.time.setText(UriHelper.formatTimeText(item.getCreatedDate(), "yyyy-MM-dd HH:mm:ss"));
        // Follower rows have no unread badge, so it is hidden on every bind, reused rows included.
        holder.badge.setVisibility(View.GONE);
        // A new listener is set on each bind, so a reused row opens the follower of its current
        // item, captured as the final item.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.start((Activity) context, item.getMid());
            }
        });
        return holder.view;
    }
}
