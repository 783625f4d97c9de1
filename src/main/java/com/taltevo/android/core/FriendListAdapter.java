/*
 * Shows a paged list of members, each row with an avatar, a name and a follow button. Tapping the
 * avatar or name opens that member's profile. Tapping the button follows at once, or unfollows
 * after a confirm dialog. On success the server's returned bean is merged into the row's bean and
 * the list redraws; when followRefresh is set, the change listener also gets the new bean, and any
 * result other than followed reloads the whole list through the host. Shared click listeners read
 * back the row index or member id that bindView stores in each view's tag.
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
import com.taltevo.android.model.MemberSocialInfoBean;

public class FriendListAdapter extends BaseListAdapter<MemberSocialInfoBean> {

    private LayoutInflater inflater;
    /**
     * Optional and may stay null; it is only told of results when followRefresh is set.
     */
    private SocialFriendFragment.OnMemberSelectListener changeListener;
    /**
     * The same request handed to the base class; refresh() reloads through it.
     */
    private PagedListRequest host;
    /**
     * 关注列表刷新
     */
    private boolean followRefresh;
    private Activity activity;

    public FriendListAdapter(Activity activity, PagedListRequest host,
                             boolean followRefresh) {
        super(host);
        this.host = host;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.followRefresh = followRefresh;
    }

    /**
     * Caches a row's child views so that recycled rows skip the view lookups.
     */
    public static class FriendViewHolder {
        ImageView avatarImage;
        ImageView rolesIcon;
        TextView nameText;
        Button followButton;

        public FriendViewHolder(View view) {
            avatarImage = view.findViewById(R.id.ic_avatar);
            rolesIcon = view.findViewById(R.id.iv_roles);
            nameText = view.findViewById(R.id.tv_name);
            followButton = view.findViewById(R.id.btn_friend);
        }

    }

    /**
     * The unfollow request is only sent if the user confirms; dismissing the dialog changes
     * nothing.
     */
    private void confirmUnfollow(final MemberSocialInfoBean member){
        new AlertDialogBuilder(activity, "确定不再关注TA吗？")
                .setConfirmListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        requestUnfollow(member);
                    }
                })
                .show();
    }

    /**
     * Called only from a successful follow or unfollow callback, so newBean is the server's view
     * of that member after the change.
     */
    private void onFollowResult(MemberSocialInfoBean oldBean, MemberSocialInfoBean newBean) {
        if (followRefresh && newBean != null) {
            if(changeListener!=null){
                changeListener.onMemberSelected(newBean);
            }
            // isFollow 1 is treated as followed everywhere in this adapter; any other value after
            // the request triggers a full reload.
            if(newBean.getIsFollow()!=1){
                refresh();
            }
        }
        // Runs whether or not followRefresh is set, so the tapped row shows the new state before
        // any reload arrives.
        oldBean.copy4Item(newBean);
        notifyDataSetChanged();
    }

    /**
     * Toasts the exception's message, or a fixed failure text when no exception is given.
     */
    private void showError(Throwable e) {
        UriHelper.showToast(e == null ? "操作失败" : e.getMessage());
    }


    /**
     * Shared by the avatar and name views, whose tag holds the member id set in bindView.
     */
    private View.OnClickListener avatarClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserInfoActivity.start(activity, (int) view.getTag());
        }
    };

    /**
     * The tag is the row index, so the bean is looked up at click time and reflects any earlier
     * merge; isFollow 1 leads to the unfollow dialog, any other value sends a follow request
     * straight away.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            final MemberSocialInfoBean item = getItem(index);
            if (item.getIsFollow() == 1) {
                confirmUnfollow(item);
            } else {
                requestFollow(item);
            }
        }
    };


    private void bindView(FriendViewHolder holder, int index) {
        MemberSocialInfoBean item = getItem(index);

        // For the current user the button stays in the layout but is hidden, and its listener is
        // removed so that a recycled row cannot fire a follow on oneself.
        if (App.getInstance().isCurrentUser(item.getMid())) {
            holder.followButton.setVisibility(View.INVISIBLE);
            holder.followButton.setOnClickListener(null);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            // The last argument is false because the current-user case was already handled by
            // hiding the button.
            UriHelper.setFollowButtonState(holder.followButton, item.getIsFollow(), item.getIsFans(), false);
            holder.followButton.setTag(index);
            holder.followButton.setOnClickListener(followClickListener);
        }
        ImageHelper.showAvatar(holder.avatarImage, holder.rolesIcon, holder.nameText, R.drawable.ic_default_avatar, item.getMid());
        // Tags are rewritten on every bind because a recycled view may still carry another
        // member's id.
        holder.avatarImage.setTag(item.getMid());
        holder.nameText.setTag(item.getMid());
        holder.avatarImage.setOnClickListener(avatarClickListener);
        holder.nameText.setOnClickListener(avatarClickListener);
    }

    /**
     * Both API errors and other failures only show a toast; the row's bean is left unchanged.
     */
    private void requestUnfollow(final MemberSocialInfoBean oldBean) {
        ApiRequests.unfollow(
                oldBean.getMid(),
                new ApiCallback<MemberSocialInfoBean>() {

                    @Override
                    public void onApiError(AppException e) {
                        showError(e);
                    }

                    @Override
                    public void onSuccess(MemberSocialInfoBean newBean) {
                        onFollowResult(oldBean, newBean);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        showError(e);
                    }
                });
    }

    /**
     * Same flow as requestUnfollow but with the follow call; the row is only updated on success.
     */
    private void requestFollow(final MemberSocialInfoBean oldBean) {
        ApiRequests.follow(
                oldBean.getMid(),
                new ApiCallback<MemberSocialInfoBean>() {

                    @Override
                    public void onApiError(AppException e) {
                        showError(e);
                    }

                    @Override
                    public void onSuccess(MemberSocialInfoBean newBean) {
                        onFollowResult(oldBean, newBean);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        showError(e);
                    }
                });
    }

    public void setChangeListener(SocialFriendFragment.OnMemberSelectListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Reloads from the host request, which refills the list this adapter shows.
     */
    public void refresh() {
        host.reload();
    }

    /**
     * Inflates against the parent without attaching, so the list's layout params apply; a new view
     * stores its holder in its tag, and a recycled view reads it back.
     */
    @Override
    public View getView(int index, View reusableView, ViewGroup parent) {
        FriendViewHolder holder;
        if (reusableView == null) {
            reusableView = inflater.inflate(R.layout.item_friend, parent,
                    false);
            holder = new FriendViewHolder(reusableView);
            reusableView.setTag(holder);
        } else {
            holder = (FriendViewHolder) reusableView.getTag();
        }
        bindView(holder, index);
        return reusableView;
    }

}
