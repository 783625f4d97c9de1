/*
 * Shows a paged list of tags, each row with a cover image and the tag name through the tag_format
 * string. Activity tags get red text and an icon on the right. Each position slides in from the
 * right the first time it is shown, and lastAnimatedPosition records the furthest position
 * animated so that scrolling back does not replay it. During layout the start delays are
 * staggered, so a fresh screen of rows cascades in.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.model.TagBean;

public class TagListAdapter extends BaseListAdapter<TagBean> {
    private final LayoutInflater inflater;
    private final String tagFormat;
    /**
     * Its bounds are set once in the constructor, because setCompoundDrawables only draws a
     * drawable whose bounds are set.
     */
    private Drawable activityIcon;
    /**
     * Starts at -1 so that position 0 animates too.
     */
    private int lastAnimatedPosition;

    public class TagViewHolder {
        ImageView cover;
        TextView nameText;

        public TagViewHolder(View view) {
            cover = view.findViewById(R.id.ic);
            nameText = view.findViewById(R.id.tv_tag);
        }

        public void bind(TagBean tag) {
            ImageHelper.displayImage(cover, tag.getFrontCover(), R.drawable.ic_default_avatar);
            nameText.setText(String.format(tagFormat, tag.getName()));
            if (tag.isActivity()) {
                nameText.setTextColor(0xFFFF4A4B);
                nameText.setCompoundDrawables(null, null, activityIcon, null);
            } else {
                nameText.setTextColor(0xFF333333);
                nameText.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public TagListAdapter(Context context, PagedListRequest host) {
        super(host);
        inflater = LayoutInflater.from(context);
        tagFormat = context.getResources().getString(R.string.tag_format);
        lastAnimatedPosition = -1;
        activityIcon = context.getResources().getDrawable(R.drawable.ic_tag_activity);
        activityIcon.setBounds(0, 0, activityIcon.getIntrinsicWidth(), activityIcon.getIntrinsicHeight());
    }

    /**
     * lastAnimatedPosition is left as it is, so positions already animated do not animate again
     * after a reset.
     */
    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public View getView(int position, View reusableView, ViewGroup parent) {
        TagViewHolder holder;
        if (reusableView == null) {
            reusableView = inflater.inflate(R.layout.layout_find_hot_tag_item, parent, false);
            // The background and divider are changed only on inflate, and recycled views keep
            // these settings.
            reusableView.setBackgroundColor(0);
            reusableView.findViewById(R.id.line).setVisibility(View.GONE);
            holder = new TagViewHolder(reusableView);
            reusableView.setTag(holder);
        } else {
            holder = (TagViewHolder) reusableView.getTag();
        }
        holder.bind(getItem(position));

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Starts one full own width to the right and slides to its place; the overshoot
            // tension of 1.0 makes it pass its spot slightly before settling.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(300);
            // The start delay is staggered by the row's place among the rows already laid out
            // while the list lays out (the sixth row starts 400 ms late); a row scrolled into view
            // slides in at once.
            translateAnimation.setStartOffset(parent.isInLayout() ? parent.getChildCount() * 80 : 0);
            translateAnimation.setInterpolator(new OvershootInterpolator(1.0f));
            reusableView.startAnimation(translateAnimation);
        }
        return reusableView;
    }
}
