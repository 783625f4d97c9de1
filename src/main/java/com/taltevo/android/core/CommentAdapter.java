/*
 * Shows a paged list of comments, 50 per page, as rows with the commenter's avatar, name, relative
 * time and text, building on the base paged adapter. While active, the adapter is registered as
 * the comment callback of the app's shared data loader: onInit sets this and reset clears it. Each
 * row colors the avatar border and the name by the commenter's contestant role. A reply highlights
 * the referred nickname in the referred user's role color. Tapping the avatar or the name opens
 * that user's profile, using the creator id stored as the view's tag.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.CommentBean;
import com.taltevo.android.model.type.VersusContestantRoleType;
import com.taltevo.android.widget.CircleImageView;

import java.util.List;
import java.util.Map;

public class CommentAdapter extends PagedBaseAdapter<CommentBean> {

    private int borderWidth;
    /**
     * One listener is shared by every row; it reads the user id back from the tag set in getView,
     * so that tag must always be an Integer.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast requires the adapter to have been built with an Activity as its context.
            UserInfoActivity.start((Activity) context, (Integer) view.getTag());
        }
    };

    public CommentAdapter(Context context, Uri uri, boolean pauseOnScroll) {
        super(context, uri, pauseOnScroll);
        // Applied only to rows whose commenter has a contestant type; other rows get width 0.
        borderWidth = context.getResources().getDimensionPixelSize(R.dimen.h_2px);
    }

    /**
     * Maps RED to 0xfff44236 and BLUE to 0xff03a9f3; null or any other role gives 0. Callers treat
     * 0 as "no role color".
     */
    private int getRoleColor(VersusContestantRoleType contestentRole) {
        int color = 0;
        if (contestentRole != null) {
            if (contestentRole == VersusContestantRoleType.RED) {
                color = 0xfff44236;
            } else if (contestentRole == VersusContestantRoleType.BLUE) {
                color = 0xff03a9f3;
            }
        }
        return color;
    }

    @Override
    protected void onInit() {
        App.getInstance().getDataLoader()
                .setCommentCallback(this);
    }

    @Override
    public void onDataLoaded(List<CommentBean> data, Map<String, Object> properties, Exception ex) {
        super.onDataLoaded(data, properties, ex);
    }

    @Override
    public void reset() {
        // Detaches this adapter from the shared loader before the base reset runs.
        App.getInstance().getDataLoader()
                .setCommentCallback(null);
        super.reset();
    }

    @Override
    public int getPageSize(Uri uri) {
        // Fixed page size; the uri is ignored.
        return 50;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            // Inflated with a null root, so the layout root's own layout_* attributes are not
            // applied.
            convertView = View.inflate(context, R.layout.item_pk_commet, null);
            holder.avatar = convertView.findViewById(R.id.iv_img);
            holder.roleIcon = convertView.findViewById(R.id.iv_roles);
            holder.nicknameView = convertView.findViewById(R.id.tv_name);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.commentView = convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        CommentBean bean = getItem(position);
        ImageHelper.showAvatar(holder.avatar, holder.roleIcon, holder.nicknameView,
                R.drawable.ic_default_avatar, bean.getCreatedBy());
        // Without a role, the row gets the neutral text color and no border. With a role, the same
        // color is used for both the border and the name.
        if (bean.getContestantType() == null) {
            holder.nicknameView.setTextColor(0xff333333);
            holder.avatar.setBorderWidth(0);
        } else {
            int color = getRoleColor(bean.getContestantType());
            holder.avatar.setBorderWidth(borderWidth);
            holder.avatar.setBorderColor(color);
            holder.nicknameView.setTextColor(color);
        }
        // getCreatedDate must be non-null here; its millisecond time is turned into relative text.
        holder.timeView.setText(UriHelper.formatRelativeTime(bean.getCreatedDate().getTime()));

        CharSequence showText;
        // A positive referred id marks a reply. Its text is the two-character prefix, the
        // nickname, a separator and then the content. The referred nickname must be non-null in
        // that case, because its length sets the span.
        if (bean.getReferredMid() > 0) {
            String name = bean.getReferredNickname();
            String text = "回复" + name + "：" + bean.getContent();
            int color = getRoleColor(bean.getReferredContestantType());
            SpannableString spannableString = new SpannableString(text);
            // The span covers only the nickname, which starts right after the two-character
            // prefix. For example, the name "Ann" is colored over indices [2, 5). A referred user
            // with no role color falls back to the neutral color.
            if (color == 0) {
                spannableString.setSpan(new ForegroundColorSpan(0xff333333), 2, 2 + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(color), 2, 2 + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            showText = spannableString;
        } else {
            showText = bean.getContent();
        }
        holder.commentView.setText(showText);
        // The name and the avatar both carry the creator id, so either one opens the same profile.
        holder.nicknameView.setTag(bean.getCreatedBy());
        holder.avatar.setTag(bean.getCreatedBy());
        holder.nicknameView.setOnClickListener(avatarClickListener);
        holder.avatar.setOnClickListener(avatarClickListener);
        return convertView;
    }

    /**
     * 评论item ViewHolder
     */
    class CommentViewHolder {
        /**
         * roleIcon and nicknameView are also filled by ImageHelper.showAvatar together with the
         * avatar.
         */
        private CircleImageView avatar;
        private ImageView roleIcon;
        private TextView nicknameView;
        private TextView timeView;
        private TextView commentView;
    }
}
