/*
 * Backs a paged list of message session entries, each showing a versus with its blue and red
 * contestants, date, tag and HTML content. When a session key is supplied, requests carry it as a
 * content value; otherwise the parent's request is used. onInit registers the adapter with the
 * app's message notifier, and reset unregisters it and drops pending image listeners before the
 * parent reset, so the two bracket the adapter's live period. Loaded pages go to the parent first
 * and then to an optional callback set through setListener. Row taps open the versus detail
 * screen, and challenge rows also link the blue contestant's avatar and name to their profile.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.Space;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.PKDetailActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.MsgSessionDetailBean;
import com.taltevo.android.widget.CircleImageView;

import java.util.List;
import java.util.Map;

public class MessageSessionAdapter extends PagedBaseAdapter<MsgSessionDetailBean> {

    private LayoutInflater inflater;
    private String messageSessionKey;
    private String tagFormat;
    private ResultCallback dataCallback;
    /**
     * Shared by every row: the row's tag holds its MessageViewHolder, whose versusId from the last
     * bind becomes the "id" extra for PKDetailActivity.
     */
    private View.OnClickListener openPkDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder holder = (MessageViewHolder) v.getTag();
            int versusId = holder.versusId;
            Intent intent = new Intent(context, PKDetailActivity.class);
            intent.putExtra("id", versusId);
            context.startActivity(intent);
        }
    };

    public MessageSessionAdapter(Context context, Uri uri, boolean lazyLoad, String messageSessionKey) {
        super(context, uri, lazyLoad);
        inflater = LayoutInflater.from(context);
        this.messageSessionKey = messageSessionKey;
        // The tag format is read once here and passed to each bind rather than looked up per row.
        this.tagFormat = context.getResources().getString(R.string.tag_format);
    }

    /**
     * Returns this so it can be chained onto the constructor; a null callback just stops
     * forwarding in onLoaded.
     */
    public MessageSessionAdapter setListener(ResultCallback dataCallback) {
        this.dataCallback = dataCallback;
        return this;
    }

    @Override
    protected MessageRequest createRequest(Uri uri) {
        MessageRequest result;

        // With a session key, the request is built with a single "messageSessionKey" content value
        // and the remaining arguments as null or -1; without one, the parent's default request for
        // the uri is used.
        if (messageSessionKey != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("messageSessionKey", messageSessionKey);
            result = new MessageRequest(uri, contentValues, null, -1, null);
        } else {
            result = super.createRequest(uri);
        }
        return result;
    }

    @Override
    protected void onInit() {
        App.getInstance().getMessageNotifier().setListener(this);
    }

    @Override
    public void onLoaded(List<MsgSessionDetailBean> list, Map<String, Object> pagination, Exception e) {
        // The parent runs first, and the callback then receives the same list, pagination and
        // exception, including when e is non-null.
        super.onLoaded(list, pagination, e);
        if (dataCallback != null)
            dataCallback.onResult(list, pagination, e);
    }

    @Override
    public void reset() {
        // Undoes the registration made in onInit; pending image listeners are cleared before the
        // parent reset runs.
        App.getInstance().getMessageNotifier().setListener(null);
        ImageHelper.clearPendingListeners();
        super.reset();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageViewHolder holder;

        // Rows are inflated once and recycled; the holder rides on the view's tag, which both the
        // recycle branch and openPkDetailListener read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_message_pk, parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), tagFormat);
        // The same listener instance is set on every row; it finds the versus through the holder
        // tag, so rebinding a recycled row is enough to retarget it.
        convertView.setOnClickListener(openPkDetailListener);
        return convertView;
    }

    private View.OnClickListener openUserInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the blue contestant's mid as an Integer, set in bind only on the
            // challenge branch, which is the only branch that attaches this listener; context must
            // be an Activity for the cast.
            int mid = (Integer) v.getTag();
            UserInfoActivity.start((Activity) context, mid);
        }
    };

    public class MessageViewHolder {
        ImageView blueRoles;
        ImageView redRoles;
        ImageView roles;

        CircleImageView blueAvatar;
        CircleImageView redAvatar;
        CircleImageView avatar;

        TextView dateView;
        TextView contentView;
        TextView tagView;
        TextView nameView;
        RelativeLayout avatarContainer;
        int versusId;
        Space space;

        public MessageViewHolder(View convertView) {
            blueAvatar = convertView.findViewById(R.id.ic_blue);
            blueRoles = convertView.findViewById(R.id.iv_blue_roles);
            redAvatar = convertView.findViewById(R.id.ic_red);
            redRoles = convertView.findViewById(R.id.iv_red_roles);
            dateView = convertView.findViewById(R.id.tv_date);
            contentView = convertView.findViewById(R.id.tv_content);
            tagView = convertView.findViewById(R.id.tv_tag);

            avatar = convertView.findViewById(R.id.civ_avatar);
            roles = convertView.findViewById(R.id.iv_roles);
            avatarContainer = convertView.findViewById(R.id.rl_avatar);
            nameView = convertView.findViewById(R.id.tv_name);
            space = convertView.findViewById(R.id.space);
        }

        public void bind(MsgSessionDetailBean data, String tagFormat) {
            versusId = data.getVersusId();
            // The created date is formatted with the full year-to-seconds pattern.
            dateView.setText(UriHelper.formatTimeText(data.getCreatedDate(), "yyyy-MM-dd HH:mm:ss"));
            tagView.setText(String.format(tagFormat, data.getVersusTagName()));

            int blueMid = data.getContestantBlueMid();

            ImageHelper.showAvatar(blueAvatar, blueRoles, null, R.drawable.ic_default_avatar, blueMid);
            ImageHelper.showAvatar(redAvatar, redRoles, null, R.drawable.ic_default_avatar, data.getContestantRedMid());

            String uri = data.getUri();
            // Content is parsed as HTML, so markup in it is rendered as styled text rather than
            // shown literally.
            contentView.setText(Html.fromHtml(data.getContent()));

            // The cast requires the date view's parent to be a LinearLayout; the gravity is
            // changed on this params object and written back at the end.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dateView.getLayoutParams();
            // Only the "system/pk/beChallenge" uri shows the extra avatar and name, both pointing
            // at the blue contestant's mid, with loadAvatar filling the avatar, roles and name
            // views.
            if ("system/pk/beChallenge".equals(uri)) {
                avatarContainer.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                // With no gravity, the date falls back to the layout's
                // default.
                layoutParams.gravity = Gravity.NO_GRAVITY;
                avatarContainer.setOnClickListener(openUserInfoListener);
                nameView.setOnClickListener(openUserInfoListener);
                avatarContainer.setTag(blueMid);
                nameView.setTag(blueMid);
                ImageHelper.loadAvatar(blueMid, avatar, roles, nameView, R.drawable.ic_default_avatar, false);
            } else {
                // Any other uri hides the avatar block and name and centers the date vertically.
                avatarContainer.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
            }
            // Setting the params again makes the gravity change take effect on the view.
            dateView.setLayoutParams(layoutParams);

        }

    }

}
