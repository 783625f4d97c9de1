/*
 * Lists the message sessions held in PagedBaseAdapter's items, one row per session, with each row
 * built in code. onInit registers the adapter with MessageManager and reset unregisters it, so
 * live private messages reach updateSession while the list is in use. updateSession and
 * removeSession edit items in place and then refresh. getView shows the other member for private
 * dialogs and a fixed title for known system keys.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.model.MessageSessionBean;
import com.taltevo.android.widget.CircleImageView;

/**
 * Message centre list: one row per session (private chats show the other member, system sessions
 * their title), with the last message, its time and the unread count. A tap opens the session.
 * While it exists it receives live private messages from MessageManager.
 */
public class SessionListAdapter extends PagedBaseAdapter<MessageSessionBean> {

    /**
     * getView checks every pair without stopping, so if two prefixes matched one key, the later
     * pair would set the name.
     */
    private static final String[][] TITLES = {{"system/notice", "小豆说"}, {"system/pk", "赛事通知"},
            {"system/social/comment", "评论"}, {"finance", "礼物"}, {"system/user/follow", "新的关注"},
            {"system/user/notice", "系统通知"}, {"system/finance/praise", "赞"}};

    public SessionListAdapter(Activity activity, Uri uri, boolean prefetch) {
        super(activity, uri, prefetch);
    }

    @Override
    protected void onInit() {
        MessageManager.getInstance().setMessageReceiver(this);
    }

    @Override
    public void reset() {
        // Unregistering before the base reset keeps MessageManager from calling into this adapter
        // while its items are reset.
        MessageManager.getInstance().setMessageReceiver(null);
        super.reset();
    }

    /**
     * Scans the list by session key and returns -1 when nothing matches; every item's key must be
     * non-null for equals to be called on it.
     */
    private int indexOf(String key) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessageSessionKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public void removeSession(String key) {
        int index = indexOf(key);
        if (index >= 0) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * A private message arrived: the session moves to the top with the new text; it counts as
     * unread unless its chat (chattingMid) is open.
     */
    public void updateSession(String key, int otherMid, String content, String time, int chattingMid) {
        int index = indexOf(key);
        // An existing session is taken out so it can go back in at the top; for example, the
        // session at index 3 ends up at index 0.
        MessageSessionBean session = index >= 0 ? items.remove(index) : new MessageSessionBean();
        // A new session gets its key and an empty LastMessage, so the setters below never see a
        // null last message.
        if (index < 0) {
            session.setMessageSessionKey(key);
            session.setLastMessage(new MessageSessionBean.LastMessage());
        }
        session.getLastMessage().setMid(otherMid);
        session.getLastMessage().setContent(content);
        session.getLastMessage().setCreatedDate(time);
        session.setLastChangeTime(time);
        // With otherMid 42 and chattingMid 42 the chat is open and the count stays the same; any
        // other chattingMid adds one.
        if (otherMid != chattingMid) {
            session.setUnreadCount(session.getUnreadCount() + 1);
        }
        items.add(0, session);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder = convertView == null ? new RowHolder(context) : (RowHolder) convertView.getTag();
        final MessageSessionBean session = getItem(position);
        String key = session.getMessageSessionKey();
        MessageSessionBean.LastMessage last = session.getLastMessage();
        // Private dialogs take their avatar and name from the member id stored on the last
        // message.
        if (key.startsWith("private/dialog")) {
            ImageHelper.loadAvatar(last.getMid(), holder.avatar, null, holder.name, R.drawable.ic_default_avatar, true);
        } else {
            holder.avatar.setImageResource(R.drawable.hdj_face);
            holder.name.setText(key);
            for (String[] title : TITLES) {
                if (key.startsWith(title[0])) {
                    holder.name.setText(title[1]);
                }
            }
        }
        // The content is rendered as HTML; a missing last message or missing content shows as
        // empty text.
        holder.text.setText(last == null || last.getContent() == null ? "" : Html.fromHtml(last.getContent()));
        holder.time.setText(UriHelper.formatTimeText(session.getLastChangeTime(), "yyyy-MM-dd HH:mm:ss"));
        int unread = session.getUnreadCount();
        holder.badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show as 99+, so 150 reads 99+ while 7 reads 7; the text is set even when
        // the badge is hidden.
        holder.badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
        // The listener is rebuilt on every bind, so a recycled row opens the session now at this
        // position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unread is cleared and the list redrawn before MessageManager opens the session.
                session.setUnreadCount(0);
                notifyDataSetChanged();
                MessageManager.getInstance().openMessage((Activity) context, session);
            }
        });
        return holder.view;
    }

    /** A row built in code: avatar, name over text, time over unread badge. */
    static class RowHolder {
        final View view;
        final CircleImageView avatar;
        final TextView name;
        final TextView text;
        final TextView time;
        final TextView badge;

        RowHolder(Context context) {
            // Sizes are in dp scaled by density, so at density 2.0 the 12 dp side padding is 24
            // px.
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));
            avatar = new CircleImageView(context);
            row.addView(avatar, (int) (44 * dp), (int) (44 * dp));
            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding((int) (10 * dp), 0, (int) (10 * dp), 0);
            name = addText(middle, 16, 0xFF333333);
            text = addText(middle, 13, 0xFF999999);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 gives the middle column all the space the avatar and the
            // right column leave.
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            time = addText(right, 12, 0xFF999999);
            badge = addText(right, 11, Color.WHITE);
            badge.setBackgroundColor(0xFFFF4A4B);
            badge.setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
            row.addView(right);
            view = row;
            view.setTag(this);
        }

        private static TextView addText(LinearLayout parent, int sp, int color) {
            TextView tv = new TextView(parent.getContext());
            tv.setTextSize(sp);
            tv.setTextColor(color);
            parent.addView(tv);
            return tv;
        }
    }
}
