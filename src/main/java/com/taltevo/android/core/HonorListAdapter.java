/*
 * Shows a ranked list of members for one honor type: rank, avatar, nickname, a value with prefix
 * and suffix text, and a follow button. Rows 0 to 2 each get a layout of their own, and all later
 * rows share a normal layout, chosen by view type. The honor type fixes the label resources and
 * whether role colors and an avatar border are used. For the honor type whose title matches the
 * last honor_type string, the value is a win rate and the suffix is hidden. Follow and unfollow
 * merge the server result into the row's bean and redraw, and hiddenCount trims rows from the end
 * of the list.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.fragment.HonorListFragment;
import com.taltevo.android.model.HonorItemBean;
import com.taltevo.android.model.MemberSocialInfoBean;
import com.taltevo.android.widget.CircleImageView;

public class HonorListAdapter extends BaseListAdapter<HonorItemBean> {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Number of items at the end of the data left out of getCount; 0 shows them all.
     */
    private int hiddenCount = 0;
    private HonorListFragment.HonorType honorType;
    /**
     * 头像边框宽度
     */
    private float borderWidth;

    public HonorListAdapter(Activity activity,
                            HeaderedListRequest<HonorItemBean> host, HonorListFragment.HonorType honorType) {
        super(host);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.honorType = honorType;
        // The border width is only read when the type is enabled; otherwise it stays 0 and is
        // never passed on.
        if (honorType.enabled) {
            borderWidth = activity.getResources().getDimensionPixelSize(R.dimen.h_2px);
        }
    }

    /**
     * Built once per inflated row. Prefix, suffix and border width depend only on the honor type,
     * so they are set in the constructor, and per-item data is set in bind.
     */
    class HonorViewHolder {
        TextView numberText;
        TextView nicknameText;
        TextView prefixText;
        TextView suffixText;
        TextView valueText;
        Button followButton;
        CircleImageView faceAvatar;
        ImageView rolesIcon;

        public HonorViewHolder(View view, int prefix_res, int suffix_res, boolean enabled, float borderWidth) {
            numberText = view.findViewById(R.id.tv_number);
            nicknameText = view.findViewById(R.id.tv_nickname);
            prefixText = view.findViewById(R.id.tv_desc_prefix);
            suffixText = view.findViewById(R.id.tv_desc_suffix);
            valueText = view.findViewById(R.id.tv_value);
            followButton = view.findViewById(R.id.btn_friend);
            faceAvatar = view.findViewById(R.id.ic_face);
            rolesIcon = view.findViewById(R.id.iv_roles);

            prefixText.setText(prefix_res);
            // Types without a suffix (contribution lists) leave it 0, which is no resource.
            if (suffix_res != 0) suffixText.setText(suffix_res);

            if (enabled) {
                faceAvatar.setBorderWidth((int) borderWidth);
            }
        }

        /**
         * getView passes the holder itself as holder, so holder.x and the plain fields refer to
         * the same views.
         */
        public void bind(HonorViewHolder holder, final int position, final HonorItemBean item, boolean enabled) {
            // Rank is 1-based: position 0 shows "1".
            numberText.setText(String.format("%s", position + 1));
            String[] honorType = App.getInstance().getResources().getStringArray(R.array.honor_type);
            if (HonorListAdapter.this.honorType.title.equals(honorType[honorType.length - 1])) {
                // Win rate as a percentage with two decimals; for example 3 wins of 4 gives
                // 3f/4*100 = 75 and shows "75.00%". With a total of 0 the float division does not
                // throw and prints NaN or Infinity.
                valueText.setText(String.format("%.2f%%", (float) item.getWin() / item.getTotal() * 100));
                suffixText.setVisibility(View.GONE);
            } else {
                valueText.setText(String.format("%s", item.getVal()));
                // The suffix is made visible again here because a recycled row may have hidden it
                // for the win-rate type.
                suffixText.setVisibility(View.VISIBLE);
            }
            // Colors are only set when enabled; since enabled is fixed per adapter, recycled rows
            // never mix colored and plain styles.
            if (enabled) {
                faceAvatar.setBorderColor(item.getRole_color());
                holder.nicknameText.setTextColor(item.getRole_color());
                holder.valueText.setTextColor(item.getRole_color());
            }
            // The last argument says whether this row is the current user, so the helper can style
            // the button for that case.
            UriHelper.setFollowButtonState(followButton, item.getIsFollow(), item.getIsFans(), App.getInstance().isCurrentUser(item.getMid()));
            ImageHelper.showAvatar(faceAvatar, rolesIcon, nicknameText, R.drawable.ic_default_avatar, item.getMid());
            holder.faceAvatar.setTag(item.getMid());
            holder.nicknameText.setTag(item.getMid());
            holder.faceAvatar.setOnClickListener(avatarClickListener);
            holder.nicknameText.setOnClickListener(avatarClickListener);
            holder.followButton.setOnClickListener(followClickListener);
            // The button's tag is the row position, read back by followClickListener to find the
            // item.
            holder.followButton.setTag(position);
        }
    }

    /**
     * Avatar and nickname tags hold the member id set in bind.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserInfoActivity.start(activity, (int) view.getTag());
        }
    };

    /**
     * isFollow 1 means already followed and leads to the unfollow dialog; any other value sends a
     * follow request at once.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            final HonorItemBean item = getItem(index);
            if (item.getIsFollow() == 1) {
                confirmUnfollow(item);
            } else {
                requestFollow(item);
            }
        }
    };

    /**
     * The unfollow request is only sent if the user confirms the dialog.
     */
    private void confirmUnfollow(final HonorItemBean member) {
        new AlertDialogBuilder(activity, "确定不再关注TA吗？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUnfollow(member);
                    }
                })
                .show();
    }

    /**
     * Merges the server's member state into the row's bean and redraws; unlike a reload, the
     * ranking order is untouched.
     */
    private void onFollowResult(HonorItemBean item, MemberSocialInfoBean res) {
        item.copy4Item(res);
        notifyDataSetChanged();
    }

    private void requestFollow(final HonorItemBean user) {
        ApiRequests.follow(
                user.getMid(),
                new ApiCallback<MemberSocialInfoBean>() {

                    @Override
                    public void onApiError(AppException e) {
                        showError(e);
                    }

                    @Override
                    public void onSuccess(MemberSocialInfoBean result) {
                        onFollowResult(user, result);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        showError(e);
                    }
                });
    }

    /**
     * Toasts the exception's message, or a fixed failure text when no exception is given.
     */
    private void showError(Throwable e) {
        UriHelper.showToast(e == null ? "操作失败" : e.getMessage());
    }

    /**
     * Errors only toast; the row's bean is changed only on success.
     */
    private void requestUnfollow(final HonorItemBean user) {
        ApiRequests.unfollow(
                user.getMid(),
                new ApiCallback<MemberSocialInfoBean>() {

                    @Override
                    public void onApiError(AppException e) {
                        showError(e);
                    }

                    @Override
                    public void onSuccess(MemberSocialInfoBean result) {
                        onFollowResult(user, result);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        showError(e);
                    }
                });
    }

    /**
     * Takes effect on the next getCount, so callers should notify the adapter after changing it.
     */
    public void setHiddenCount(int count) {
        hiddenCount = count;
    }

    /**
     * For example 10 items with 3 hidden gives 7; hiding more than exist gives 0 instead of a
     * negative count.
     */
    @Override
    public int getCount() {
        return Math.max(super.getCount() - hiddenCount, 0);
    }

    /**
     * Positions 0, 1 and 2 get types 1 to 3 for their own layouts and every later row gets type 4.
     * Type 0 is never returned, but the reported count of 5 keeps all of 1 to 4 below it, as the
     * list requires.
     */
    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return 1;
        } else if (1 == position) {
            return 2;
        } else if (2 == position) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * The layout is chosen by view type only when inflating; the list hands back recycled views of
     * the same type, so the stored holder always matches the layout.
     */
    @Override
    public View getView(int position, View reusableView, ViewGroup parent) {
        HonorViewHolder holder;
        if (reusableView == null) {
            final int type = getItemViewType(position);
            reusableView = inflater.inflate(
                    1 == type ? R.layout.layout_honor_item_one
                            : 2 == type ? R.layout.layout_honor_item_two
                            : 3 == type ? R.layout.layout_honor_item_three
                            : R.layout.layout_honor_item_normal,
                    parent,
                    false
            );
            holder = new HonorViewHolder(reusableView, honorType.prefixResId,
                    honorType.suffixResId, honorType.enabled, borderWidth);
            reusableView.setTag(holder);
        } else {
            holder = (HonorViewHolder) reusableView.getTag();
        }
        holder.bind(holder, position, getItem(position), honorType.enabled);
        return reusableView;
    }

}
