/*
 * Shows a paged list of challenge video cards in a ListView; each card has the author's avatar,
 * roles and nickname, a description, and a cover image that fades in. Paging and item access come
 * from BaseListAdapter through a HeaderedListRequest. In tag mode, chosen by the constructor flag,
 * each card also shows a tag line that opens the tag screen. Taps lead to the author's profile,
 * the video detail screen, or, on the blue cover, the select listener with the video id and its
 * tag, except that the current user's own videos give a toast instead.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.TagActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.activity.VideoDetailActivity;
import com.taltevo.android.model.ChallengeVideoBean;
import com.taltevo.android.widget.CircleImageView;
import com.taltevo.android.widget.shapeImage.ShapedImageView;

public class VersusCardAdapter extends BaseListAdapter<ChallengeVideoBean> {

    protected Context context;

    /**
     * Set from the constructor's shouldCountDown flag; it decides whether rows show and use the
     * tag container and tag name.
     */
    private boolean isTagMode;

    private ChallengeListener selectListener;

    private String tagFormat;

    /**
     * Bounds are set once because setCompoundDrawables, unlike
     * setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without bounds.
     */
    private Drawable activityIcon;

    private CountdownTimer stateHelper = new CountdownTimer();;

    /**
     * Shared by all getView calls and overwritten by each one, so it holds the last bound row's
     * item; the listeners below capture their own final copies instead.
     */
    ChallengeVideoBean currentItem;

    public VersusCardAdapter(Context context, HeaderedListRequest < ChallengeVideoBean > request, boolean shouldCountDown) {
        super(request);

        this.context = context;
        isTagMode = shouldCountDown;
        tagFormat = context.getString(R.string.tag_format);

        activityIcon = context.getResources().getDrawable(R.drawable.ic_tag_activity);
        activityIcon.setBounds(0, 0, activityIcon.getIntrinsicWidth(), activityIcon.getIntrinsicHeight());
    }

    public void setSelectListener(ChallengeListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void reset() {
        activityIcon = null;
        super.reset();
        stateHelper.stop();
        stateHelper = null;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        VersusViewHolder holder;

        if (view == null) {
            holder = new VersusViewHolder();
            // Inflated with no parent, so the layout params declared on the root of
            // item_versus_card are not applied.
            view = View.inflate(context, R.layout.item_versus_card, null);

            holder.nickNameView = view.findViewById(R.id.tv_nickName);
            holder.descriptionView = view.findViewById(R.id.tv_description);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.iv_avater);
            holder.rolesView = view.findViewById(R.id.iv_roles);

            holder.frontCover = view.findViewById(R.id.red_front_cover);
            holder.blueCover = view.findViewById(R.id.blue_front_cover);

            // Tag views are looked up only in tag mode; otherwise they stay null, and every later
            // use of them is guarded by isTagMode.
            if (isTagMode) {
                holder.tagContainer = view.findViewById(R.id.rl_tag);
                holder.tagNameView = view.findViewById(R.id.tv_tag_name);
                holder.tagContainer.setVisibility(View.VISIBLE);
            }

            view.setTag(holder);
        } else {
            holder = (VersusViewHolder) view.getTag();
        }

        currentItem = getItem(i);

        if (currentItem != null) {

            holder.descriptionView.setText(currentItem.getDescription());

            final String frontCover = currentItem.getFrontCover();

            ImageHelper.showAvatar(holder.avatarView, holder.rolesView, holder.nickNameView, R.drawable.ic_default_avatar, currentItem.getMid());

            ImageHelper.displayImageWithDisplayer(holder.frontCover, frontCover, R.drawable.shape_default_video, new FadeInDisplayer(300));

            // Copied into finals so that each listener keeps this row's values rather than reading
            // currentItem at tap time.
            final int mid = currentItem.getMid();
            final int id = currentItem.getId();
            final int tagId = currentItem.getTagId();
            final String tagName = currentItem.getTagName();

            if (isTagMode) {
                holder.tagNameView.setText(String.format(tagFormat, tagName));

                holder.tagNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagActivity.start((Activity) context, tagId, tagName);
                    }
                });

                // Both branches set the colour and the end icon because rows are recycled and
                // would otherwise keep the previous row's styling.
                if (currentItem.isActivity()) {
                    holder.tagNameView.setTextColor(0xFFFF4A4B);
                    holder.tagNameView.setCompoundDrawables(null, null, activityIcon, null);
                } else {
                    holder.tagNameView.setTextColor(0xFFCB7EE1);
                    holder.tagNameView.setCompoundDrawables(null, null, null, null);
                }
            }

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivity.start((Activity) context, mid);
                }
            });

            holder.blueCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user cannot pick their own video: they get a toast and the listener is not
                    // called.
                    if (App.getRequestManager().isCurrentUser(mid)) {
                        UriHelper.showToast("试试挑战别人吧~");
                    } else if (selectListener != null) {
                        selectListener.onResult(id, tagId, tagName);
                    }
                }
            });

            if (isTagMode) {
                holder.tagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The container does not open a new tag screen when the context is already
                        // a TagActivity, although the tag name's own listener above still does.
                        if (!(context instanceof TagActivity)) {
                            TagActivity.start((Activity) context, tagId, tagName);
                        }
                    }
                });
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the item again by the captured position at tap time, so it gets
                    // whatever sits at that position when the tap happens.
                    VideoDetailActivity.start((Activity) context, getItem(i));
                }
            });
        }

        return view;
    }

    class VersusViewHolder {
        private TextView nickNameView;

        private TextView descriptionView;

        private TextView tagNameView;

        private ImageView avatarView;

        private ImageView rolesView;

        private ShapedImageView frontCover;

        public View tagContainer;

        public View blueCover;
    }
}
