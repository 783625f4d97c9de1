package com.taltevo.android.core;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.MsgSessionDetailBean;

import java.util.List;
import java.util.Map;

/**
 * "新的关注" session: one row per new follower (avatar, name, message and time); a tap opens the
 * follower's page.
 */
class FollowListLoader extends PagedBaseAdapter<MsgSessionDetailBean> {

    private final String sessionKey;
    private ResultCallback listener;

    FollowListLoader(Activity activity, Uri uri, boolean prefetch, String sessionKey) {
        super(activity, uri, prefetch);
        this.sessionKey = sessionKey;
    }

    FollowListLoader setListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected MessageRequest createRequest(Uri uri) {
        ContentValues values = new ContentValues();
        values.put("messageSessionKey", sessionKey);
        return new MessageRequest(uri, values, null, -1, null);
    }

    @Override
    protected void onInit() {
        App.getInstance().getDataLoader().setMessageCallback(this);
    }

    @Override
    public void reset() {
        App.getInstance().getDataLoader().setMessageCallback(null);
        super.reset();
    }

    @Override
    public void onDataLoaded(List<MsgSessionDetailBean> data, Map<String, Object> extras, Exception e) {
        super.onDataLoaded(data, extras, e);
        if (listener != null) {
            listener.onResult(data, extras, e);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionListAdapter.RowHolder holder = convertView == null
                ? new SessionListAdapter.RowHolder(context) : (SessionListAdapter.RowHolder) convertView.getTag();
        final MsgSessionDetailBean item = getItem(position);
        holder.avatar.setImageResource(R.drawable.ic_default_avatar);
        holder.name.setText(item.getNickname());
        ImageHelper.showAvatarName(holder.avatar, holder.name, R.drawable.ic_default_avatar, item.getMid());
        holder.text.setText(item.getContent());
        holder.time.setText(UriHelper.formatTimeText(item.getCreatedDate(), "yyyy-MM-dd HH:mm:ss"));
        holder.badge.setVisibility(View.GONE);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.start((Activity) context, item.getMid());
            }
        });
        return holder.view;
    }
}
