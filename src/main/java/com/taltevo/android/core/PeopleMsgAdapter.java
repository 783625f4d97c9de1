/*
 * Shows a private chat with one peer in a RecyclerView, with the newest message at index 0. Own
 * messages and peer messages use different layouts. Pages load through the base paged adapter with
 * the session key. While active, the adapter is registered with MessageManager as the
 * incoming-message filter and as the chat type, and with the data loader as the message callback;
 * reset undoes all three. Own messages carry a send state that drives a progress bar or a retry
 * icon. MessageLongClickListener and DeleteCallback reach into peerMid, items and
 * messageCountListener directly.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.PeopleMsgBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class PeopleMsgAdapter extends PagedRecyclerAdapter implements MessageManager.PeopleMsgFilter {


    private int selfMid;
    /**
     * Package-private so that delete requests can target this peer.
     */
    int peerMid;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private String sessionKey;
    private SimpleDateFormat dateFormat;
    /**
     * A single instance serves every row, which is why its retry budget is shared.
     */
    private View.OnLongClickListener longClickListener = new MessageLongClickListener(this);
    OnMessageCountListener messageCountListener;


    public PeopleMsgAdapter(Context context, Uri controllerUrl, final String sessionKey, int peerMid) {
        super(context, controllerUrl, false);
        inflater = LayoutInflater.from(context);
        this.selfMid = App.getInstance().getCurrentMid();
        this.sessionKey = sessionKey;
        this.peerMid = peerMid;
        // The pattern must match the createdDate strings of the beans, or bindItem hides the date.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MessageManager.getInstance().setPeopleMsgFilter(this);
        MessageManager.getInstance().setChatType(peerMid);
    }

    /**
     * Asks the shared loader to fetch one message by id, scoped to this session through
     * messageSessionKey.
     */
    private void queryById(int msgId) {
        ContentValues values = new ContentValues();
        values.put("messageSessionKey", sessionKey);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", msgId);
        MessageRequest request = new MessageRequest(ApiRequests.receiveMsgUri, values, null, -1, params);
        App.getInstance().getDataLoader().submit(request);
    }

    /**
     * Rebinds every row after 500 ms. This refreshes the position tags that deletion reads, which
     * are stale after a removal. new Handler() binds to the calling thread's Looper, so this must
     * run on such a thread.
     */
    final void clearError() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Peer messages (type 1) use the left layout, and own messages the right one. Only own
        // rows look up the retry and progress views.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_people_msg_left, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_people_msg_right, parent, false);
        }
        return new MessageViewHolder(view, viewType == 0);
    }

    @Override
    protected MessageRequest createRequest(Uri url) {
        if (sessionKey != null) {
            ContentValues values = new ContentValues();
            values.put("messageSessionKey", sessionKey);
            return new MessageRequest(url, values, null, -1, null);
        } else {
            return super.createRequest(url);
        }
    }

    @Override
    protected void onInit() {
        App.getInstance().getDataLoader().setMessageCallback(this);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void resend(final PeopleMsgBean bean) {
        // State 1 shows the progress bar and 2 shows the retry icon, as bindItem reads them.
        // Success sets state 0 and the server id.
        bean.setState(1);
        ApiRequests.sendMessage(peerMid, bean.getContent(), new ApiCallback<JSONObject>() {
            @Override
            public void handleAppException(AppException e) {
                super.handleAppException(e);
                bean.setState(2);
                notifyDataSetChanged();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                bean.setState(2);
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(JSONObject data) {
                bean.setState(0);
                // optInt gives 0 if the id is missing, which deleteMessage then treats as an
                // unsaved message.
                bean.setId(data.optInt("id"));
                notifyDataSetChanged();
            }
        });


    }

    public void addMessage(PeopleMsgBean bean, boolean scrollTolast) {
        // Inserted at the top, matching the newest-first order; the scroll is skipped if no
        // RecyclerView was set.
        items.add(0, bean);
        notifyItemInserted(0);
        if (scrollTolast) {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    public void setMessageCountListener(OnMessageCountListener listener) {
        this.messageCountListener = listener;
    }

    public void bindItem(MessageViewHolder holder, int position) {
        final PeopleMsgBean bean = (PeopleMsgBean) getItemAt(position);
        holder.contentView.setText(bean.getContent());
        String dateSrc = bean.getCreatedDate();
        // The date header shows when this message is at least 5 minutes newer than the next, older
        // one. For example, 12:10:00 against 12:04:00 gives 360000 ms, so the header shows;
        // against 12:06:00 it gives 240000 ms, so it stays hidden. The last item compares with 0
        // and always shows. Any parse failure leaves both times at 0, so the header is hidden.
        long preTime = 0;
        long curTime = 0;
        try {
            curTime = dateFormat.parse(dateSrc).getTime();
            if (position < getItemCount() - 1) {
                dateSrc = ((PeopleMsgBean) getItemAt(position + 1)).getCreatedDate();
                preTime = dateFormat.parse(dateSrc).getTime();
            }
        } catch (ParseException e) {
            curTime = 0;
        }
        if (curTime - preTime >= 300000) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(UriHelper.formatRelativeTime(curTime));
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        final int fromMid = bean.getFromMid();
        ImageHelper.showAvatarName(holder.avatar, null, R.drawable.ic_default_avatar, fromMid);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.startFromPrivateMsg((Activity) context, fromMid, true);
            }


        });

        // The position read by MessageMenuItemListener when deleting.
        holder.contentView.setTag(position);
        holder.contentView.setOnLongClickListener(longClickListener);

        // Non-null only in own-message rows.
        if (holder.retryIcon != null) {
            int state = bean.getState();
            if (state == 1) {
                holder.retryIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (state == 2) {
                holder.retryIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.retryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        resend(bean);
                        // Uses the holder's current position at click time rather than the
                        // position bound earlier.
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            } else {
                holder.retryIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void reset() {
        // Unregisters from MessageManager and the loader and clears the chat type before the base
        // reset.
        MessageManager.getInstance().setPeopleMsgFilter(null);
        App.getInstance().getDataLoader().setMessageCallback(null);
        MessageManager.getInstance().setChatType(0);
        super.reset();
        recyclerView = null;
    }

    @Override
    public boolean filter(PeopleMsgBean msg) {
        int from = msg.getFromMid();
        if (selfMid == from) {
            queryById(msg.getId());
            return true;
        }
        if (peerMid == from) {
            queryById(msg.getId());
            addMessage(msg, true);
            return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Own messages are type 0 and all others type 1, which selects the layout in
        // createMessageHolder.
        return ((PeopleMsgBean) getItemAt(position)).getFromMid() == selfMid ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((MessageViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMessageHolder(viewGroup, i);
    }

    /**
     * 私聊列表 聊天item ViewHolder
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView retryIcon;
        ProgressBar progressBar;
        TextView dateView;
        TextView contentView;


        public MessageViewHolder(View itemView, boolean self) {
            super(itemView);

            dateView = itemView.findViewById(R.id.tv_date);
            contentView = itemView.findViewById(R.id.tv_msg);
            avatar = itemView.findViewById(R.id.iv_avatar);
            if (self) {
                retryIcon = itemView.findViewById(R.id.ic_retry);
                progressBar = itemView.findViewById(R.id.pbar_sendding);
            }

        }

    }

    /**
     * Receives the server's message count after a successful delete.
     */
    public interface OnMessageCountListener {
        public void onMessageCountChanged(int count);
    }
}
