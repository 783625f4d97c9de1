/*
 * Builds a sectioned list of tags from three paged sources: a header row of members from
 * userSource, an optional block of hot tags from tagSource, and the main tag list from the data
 * source handed to the base class. getCount and getItemViewType share one position layout, and
 * getView switches on that type to inflate or reuse a row and bind it to the matching source. Taps
 * are forwarded to an ItemClickListener, which is read only when each row is bound, so it must be
 * set before rows are shown.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.TagBean;

public class FindTagAdapter extends BaseListAdapter<TagBean> {
    private LayoutInflater inflater;
    /**
     * Format string applied to every tag name, hot or regular, and to an empty name when a regular
     * row has no item.
     */
    private String tagFormat;
    /**
     * Members shown in the header; the header's change button reloads this source.
     */
    private PagedListRequest<MemberBean> userSource;
    /**
     * Hot tags; its size decides whether the hot block and second title exist, and it shifts every
     * later position.
     */
    private PagedListRequest<TagBean> tagSource;
    private Drawable activityIcon;

    private ItemClickListener clickListener;

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FindTagAdapter(Context context, PagedListRequest dataSource, PagedListRequest<MemberBean> userSource,
                          PagedListRequest<TagBean> tagSource) {
        super(dataSource);
        inflater = LayoutInflater.from(context);
        tagFormat = context.getResources().getString(R.string.tag_format);
        this.userSource = userSource;
        this.tagSource = tagSource;
        activityIcon = context.getResources().getDrawable(R.drawable.ic_tag_activity);
        // Bounds are set once here because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for a drawable without bounds.
        activityIcon.setBounds(0, 0, activityIcon.getIntrinsicWidth(), activityIcon.getIntrinsicHeight());
    }

    @Override
    public void recycle() {
        activityIcon = null;
        super.recycle();
    }

    /**
     * The four row types are numbered 0 to 3 so they stay below the count from getViewTypeCount,
     * as ListView requires.
     */
    public final int userHeaderType = 0;
    public final int titleType = 1;
    public final int tagType = 2;
    public final int hotTagType = 3;

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    // user header and title, plus the hot tags with their own title when there are any
    @Override
    public int getCount() {
        // With 10 data items and 3 hot tags the count is 10 + 2 + (1 + 3) = 16; with no hot tags
        // it is 12.
        int hotCount = tagSource.size();
        return super.getCount() + 2 + (hotCount > 0 ? 1 + hotCount : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors getCount: with 3 hot tags, position 0 is the header, 1 the hot title, 2 to 4 hot
        // tags, 5 the second title and 6 onward regular tags; with none, 0 is the header, 1 the
        // title and 2 onward tags.
        int hotCount = tagSource.size();
        return position == 0 ? userHeaderType :
                (hotCount > 0 ? (position == 1 ? titleType :
                        (position < 2 + hotCount ? hotTagType :
                                (position == 2 + hotCount ? titleType : tagType))) :
                        (position == 1 ? titleType : tagType));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == userHeaderType) {
            // The change button's listener is attached only when the header is inflated; after
            // userSource reloads, new members appear only when the header is bound again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_find_header_user, parent, false);
                convertView.findViewById(R.id.tv_change).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userSource.reload();
                    }
                });
            }

            LinearLayout userLayout = convertView.findViewById(R.id.ll_users);
            final int userCount = userSource.size();
            if (userCount > 0) {
                // Binds at most as many members as the layout has child slots: 5 slots and 3
                // members bind the first 3 slots, while 3 slots and 8 members bind all 3. When
                // userSource is empty the slots are not touched.
                int showCount = userLayout.getChildCount();
                showCount = showCount > userCount ? userCount : showCount;
                for (int i = 0; i < showCount; ++i) {
                    View v = userLayout.getChildAt(i);
                    ImageView faceIcon = v.findViewById(R.id.ic_face);
                    ImageView roleIcon = v.findViewById(R.id.ic_roles);
                    TextView nameText = v.findViewById(R.id.tv_name);
                    final MemberBean member = userSource.get(i);
                    nameText.setText(member.getName());
                    ImageHelper.showAvatar(faceIcon, roleIcon, nameText, R.drawable.ic_default_avatar, member.getMid());
                    if (clickListener != null) {
                        v.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickListener.onUserClick(member);

                            }
                        });
                    }
                }
            }
        } else if (type == titleType) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_find_header_title, parent, false);
            }
            // Position 1 gets the hot-tag title only when hot tags exist; position 1 without hot
            // tags, and the title after the hot block, get the other title.
            String title = (position == 1 && tagSource.size() > 0) ? "最热话题" : "最新话题";
            TextView titleText = convertView.findViewById(R.id.tv_title);
            titleText.setText(title);
        } else if (type == hotTagType) {
            final TagViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_find_hot_tag_item, parent, false);
                holder = new TagViewHolder(convertView);
                // Only hot-tag rows have an icon, so it is looked up here and not in the
                // TagViewHolder constructor.
                holder.icon = convertView.findViewById(R.id.ic);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            // Hot tags start right after the header and first title, so position 2 maps to
            // tagSource index 0.
            final TagBean tag = tagSource.get(position - 2);
            ImageHelper.displayImage(holder.icon, tag.getFrontCover(), R.drawable.ic_default_avatar);
            holder.nameText.setText(String.format(tagFormat, tag.getName()));
            // Color and compound drawable are set in both branches because a reused row may still
            // carry the other state.
            if (tag.isActivity()) {
                holder.nameText.setTextColor(0xffff4a4b);
                holder.nameText.setCompoundDrawables(null, null, activityIcon, null);
            } else {
                holder.nameText.setTextColor(0xff333333);
                holder.nameText.setCompoundDrawables(null, null, null, null);
            }

            if (clickListener != null) {
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onTagClick(tag);

                    }
                });
            }
        } else if (type == tagType) {
            final TagViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_tag_item, parent, false);
                holder = new TagViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            int index = tagSource.size();
            // Offset of the first data row: header, title, hot tags and second title (3 +
            // hotCount), or header and title (2) with no hot tags. With 3 hot tags, position 6
            // gives index 0.
            index = (index > 0) ? 3 + index : 2;
            final TagBean tag = getItem(position - index);
            // A null item from the base class shows the format filled with an empty name.
            if (tag == null) {
                holder.nameText.setText(String.format(tagFormat, ""));
            } else {
                holder.nameText.setText(String.format(tagFormat, tag.getName()));
                if (tag.isActivity()) {
                    holder.nameText.setTextColor(0xffff4a4b);
                    holder.nameText.setCompoundDrawables(null, null, activityIcon, null);
                } else {
                    holder.nameText.setTextColor(0xff333333);
                    holder.nameText.setCompoundDrawables(null, null, null, null);
                }

                // The listener captures this row's tag, so a reused view gets a fresh listener on
                // each bind.
                if (clickListener != null) {
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onTagClick(tag);

                        }
                    });
                }
            }
        }
        return convertView;
    }


    /**
     * Holds the name view for both tag layouts; icon is filled in only for hot-tag rows and stays
     * null for regular ones.
     */
    public class TagViewHolder {
        TextView nameText;
        ImageView icon;

        public TagViewHolder(View v) {
            nameText = v.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Receives taps on a header member or on a hot or regular tag row.
     */
    public interface ItemClickListener {
        void onUserClick(MemberBean bean);

        void onTagClick(TagBean bean);
    }
}
