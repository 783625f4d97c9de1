/*
 * Shows member rows first, then tag rows, in one list: members come from an optional second paged
 * request and tags from the main request. getCount recomputes headerCount from the member source,
 * and getItemViewType splits positions on it, so position p maps to member p or to tag p -
 * headerCount. Completion and errors of the member request both refresh the list. Taps go to an
 * optional listener with the tag or member.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.TagBean;

/**
 * 用于展示搜索标签//指定用户列表
 */
public class TagMemberAdapter extends BaseListAdapter<TagBean> {
    private String tagFormat;
    private TagMemberListener itemClickListener;
    private PagedListRequest<MemberBean> memberSource;
    private LayoutInflater inflater;
    /**
     * Read only when a tag row is inflated, so it must be set before rows are created to apply to
     * all of them.
     */
    private boolean plainBackground = false;
    private int headerCount;

    /**
     * These values match the 0 and 1 that getItemViewType returns.
     */
    public final int TYPE_MEMBER = 0;
    public final int TYPE_TAG = 1;
    private Drawable activeIcon;

    public TagMemberAdapter(Context context, PagedListRequest request, PagedListRequest<MemberBean> memberRequest) {
        super(request);
        inflater = LayoutInflater.from(context);
        tagFormat = context.getResources().getString(R.string.tag_format);
        memberSource = memberRequest;
        if (memberRequest != null) {
            // Both completion and error refresh the list, so counts and member rows follow the
            // member request.
            memberRequest.setCallback(new ListCallback() {
                @Override
                public void onComplete() {
                    notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable throwable) {
                    notifyDataSetChanged();
                }
            });
        }
        activeIcon = context.getResources().getDrawable(R.drawable.ic_tag_activity);
        activeIcon.setBounds(0, 0, activeIcon.getIntrinsicWidth(), activeIcon.getIntrinsicHeight());
    }

    public void setOnItemClickListener(TagMemberListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlainBackground(boolean plain) {
        this.plainBackground = plain;
    }

    @Override
    public void release() {
        activeIcon = null;
        super.release();
    }

    @Override
    public int getCount() {
        // headerCount is refreshed only here; getItemViewType and getView use the value from the
        // last getCount call. Example: 3 members and 5 tags give 8 rows, and position 4 is tag 1.
        headerCount = memberSource == null ? 0 : memberSource.size();
        return super.getCount() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= headerCount ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (TYPE_TAG == type){

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_search_tag_item, parent, false);
                if (plainBackground) {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                    // Plain mode also hides the divider line.
                    convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
                }
            }
            // Tag rows index the tag list after skipping the member rows.
            final TagBean tag = getItem(position - headerCount);
            TextView tagView = convertView.findViewById(R.id.tv_tag);
            tagView.setText(String.format(tagFormat, tag.getName()));

            if (tag.isActivity()) {
                tagView.setTextColor(0xffff4a4b);
                tagView.setCompoundDrawables(null, null, activeIcon, null);
            } else {
                tagView.setTextColor(0xff333333);
                tagView.setCompoundDrawables(null, null, null, null);
            }

            // A listener is attached only when one is set; each bind creates a new listener
            // capturing this row's tag.
            if (itemClickListener != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onTagClick(tag);
                    }
                });
            }
        }else if (type == TYPE_MEMBER){
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_user, parent, false);
            }
            // Member rows use the raw position, since members fill positions 0 to headerCount - 1;
            // a null member leaves the row as inflated or recycled.
            final MemberBean member = memberSource.get(position);
            if (member != null){

                TextView textView = convertView.findViewById(R.id.tv_name);
                ImageView civAvatar = convertView.findViewById(R.id.ic_avatar);
                ImageView ivRoles = convertView.findViewById(R.id.iv_roles);
                textView.setText(member.getName());
                ImageHelper.showAvatar(civAvatar, ivRoles, textView, R.drawable.ic_default_avatar, member.getMid());

                if (itemClickListener != null) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onMemberClick(member);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Adds one view type to the parent's count; the types used here are 0 and 1.
        return super.getViewTypeCount() + 1;
    }

    public interface TagMemberListener {
        public void onTagClick(TagBean tag);

        public void onMemberClick(MemberBean member);
    }
}
