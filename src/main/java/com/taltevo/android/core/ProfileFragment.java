package com.taltevo.android.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.IncomeActivity;
import com.taltevo.android.activity.RechargeActivity;
import com.taltevo.android.activity.SettingActivity;
import com.taltevo.android.activity.SupportGameActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.activity.WebActivity;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.TaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile tab showing the member header, the task list with a finished/total counter, and an
 * unread-message badge; registers as an unread listener while alive.
 */
public class ProfileFragment extends BaseNavFragment implements View.OnClickListener, MessageManager.UnreadListener {
    //标题
    protected Toolbar toolbar;
    private TextView titleText;

    //头部内容
    private ListView listView;
    private ImageView avatarView;
    private ImageView rolesView;
    private TextView userNameText;
    private TextView messageCountText;
    private View unreadDot;

    //进度
    private TextView progressText;

    //会员信息
    protected MemberBean member;

    /**
     * Set to null in onDestroy, so late callbacks check it before use.
     */
    private SignProgress signProgress;
    private View headerView;
    private AlertDialogBuilder shareDialog;

    /**
     * Both request codes lead onActivityResult to run taskList again, whatever the result code.
     */
    private final int REQUEST_USER_INFO = 261;
    private final int REQUEST_RECHARGE = 262;

    private HeaderedListRequest<TaskBean> taskList;
    private List<TaskBean> tasks;
    private TaskAdapter taskAdapter;
    private TextView retryFooter;

    /**
     * The header is added before setAdapter so it scrolls with the task rows; tasks is the same
     * list the adapter holds, and callbacks refill it in place.
     */
    private void initListView(View view) {
        initToolbar(view);
        listView = view.findViewById(R.id.lv);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.frg_profile_header, listView, false);
        listView.addHeaderView(headerView);
        //绑定listView 数据适配器（Adapter）
        tasks = new ArrayList<>();
        taskAdapter = new TaskAdapter(getContext(), tasks);
        listView.setAdapter(taskAdapter);
    }

    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        titleText = view.findViewById(R.id.toolbar_title);
        titleText.setText("我");
        // Clearing the navigation icon leaves no back arrow on this top-level tab.
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.menu_setting);
        toolbar.setOnMenuItemClickListener(menuListener);
    }

    Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menu_item_seting) {
                ActivityLauncher.getInstance().startWithBlur(getActivity(), new Intent(getActivity(), SettingActivity.class));
            }
            // Returns true for every item, so no menu click goes on to other handlers.
            return true;
        }
    };

    private void bindClickListeners(View view) {
        view.findViewById(R.id.rl_Info).setOnClickListener(this);
        view.findViewById(R.id.tv_income).setOnClickListener(this);
        view.findViewById(R.id.tv_circle).setOnClickListener(this);
        view.findViewById(R.id.rl_personal_msg).setOnClickListener(this);
        view.findViewById(R.id.tv_support_game).setOnClickListener(this);
        view.findViewById(R.id.tv_lottery).setOnClickListener(this);
        // Registered again each time the header is set up; onDestroy removes it once.
        MessageManager.getInstance().addUnreadListener(this);
    }

    /**
     * Called from refreshTasks, so each onViewCreated binds listeners and asks for unread counts
     * again.
     */
    private void initHeader() {
        messageCountText = headerView.findViewById(R.id.tvMessageCount);
        userNameText = headerView.findViewById(R.id.tv_userName);
        progressText = headerView.findViewById(R.id.tv_progress);
        unreadDot = headerView.findViewById(R.id.v_unread);
        signProgress = new SignProgress();
        signProgress.setProgressBar(headerView.findViewById(R.id.progressBar));
        avatarView = headerView.findViewById(R.id.iv_avatar);
        rolesView = headerView.findViewById(R.id.iv_roles);
        bindClickListeners(headerView);
        MessageManager.getInstance().refreshUnread();
        member = App.getInstance().getMember();
        // With no logged-in member the header keeps its layout defaults.
        if (member != null) {
            member.handleRoles(rolesView);
            ImageHelper.displayImageWithCache(member.getAvatar(), avatarView, false);

            userNameText.setText(String.format("%s", member.getName()));
        }
    }

    private void loadData() {
        refreshTasks();
    }

    /**
     * Builds the missions request, hooks the sign listener, runs the request, then sets up the
     * header; the callbacks null-check header views for the case where they come back before
     * initHeader runs.
     */
    private void refreshTasks() {

        taskList = ApiRequests.loadMissions(new ListCallback() {
            @Override
            public void onSuccess() {
                Context c = getContext();
                // A reply after detach, or while the tab is hidden, is dropped, so the view may
                // show old data until the next execute.
                if (listView == null || c == null || isHidden()) {
                    return;
                }
                // A later success takes down the retry footer an earlier error added.
                if (retryFooter != null) {
                    listView.removeFooterView(retryFooter);
                    retryFooter = null;
                }

                if (taskList != null) {
                    // The counter is finished items over getCount, for example 3 finished of 7
                    // gives "3/7".
                    int count = taskList.getCount();
                    int signedCount = 0;
                    for (TaskBean b : taskList.getItems()) {
                        if (b.isFinished()) {
                            signedCount++;
                        }
                    }
                    if (signProgress != null && progressText != null) {
                        signProgress.setProgress(signedCount, count);
                        progressText.setText(String.format("%s/%s", signedCount, count));
                    }
                    // tasks is refilled in place because the adapter keeps a reference to this
                    // same list.
                    if (tasks != null) {
                        tasks.clear();
                        tasks.addAll(taskList.getItems());
                        taskAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Once tasks has been shown, an error leaves them up and shows no retry footer.
                if (isHidden() || tasks.size() > 0) {
                    return;
                }
                Context c = getContext();
                if (listView == null || c == null) {
                    return;
                }
                // The footer fills the list space below the header; if the header bottom is past
                // the list height the height goes negative.
                int listHeight = listView.getHeight();
                int headerBottom = headerView.getBottom();
                int retryHeight = listHeight - headerBottom;
                // Only one retry footer exists at a time; onSuccess removes it.
                if (retryFooter == null) {
                    retryFooter = new TextView(c);
                    retryFooter.setText(R.string.retry_after_t);
                    retryFooter.setBackgroundColor(0xFFFFFFFF);
                    retryFooter.setGravity(Gravity.CENTER);
                    retryFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, retryHeight));
                    retryFooter.setOnClickListener(null);//防止点击事件继续被传递
                    listView.addFooterView(retryFooter);
                }
            }
        });
        taskAdapter.setListener(new TaskAdapter.TaskSignListener() {
            @Override
            public void onSigned() {
                UsageTracker.trackEvent("个人中心", "点击签到成功");
                if (signProgress != null) {
                    signProgress.markSigned();
                    // Shows the counts signProgress holds after markSigned, with no server round
                    // trip.
                    progressText.setText(String.format("%s/%s", signProgress.getSigned(), signProgress.getTotal()));
                }
            }
        });
        taskList.execute();
        initHeader();
    }

    @Override
    public void onUnreadChanged(boolean hasUnread, int unreadTotal, int unreadComment) {
        Logger.debug("unreadTotalcount:%s", unreadTotal);
        Logger.debug("unreadCommentCount:%s", unreadComment);
        if (getContext() == null || isHidden()) {
            return;
        }
        if (messageCountText != null && unreadDot != null) {
            // Unread comments show as a number capped at "99+"; other unread messages only light
            // the dot. The dot is left as it was while the comment count shows.
            if (unreadComment > 0) {
                String text;
                if (unreadComment > 99) {
                    text = "99+";
                } else {
                    text = unreadComment + "";
                }
                messageCountText.setText(text);
                messageCountText.setVisibility(View.VISIBLE);
            } else {
                messageCountText.setVisibility(View.GONE);
                if (unreadTotal > 0) {
                    unreadDot.setVisibility(View.VISIBLE);
                } else {
                    unreadDot.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onPageInit() {
        super.onPageInit();
        // Each onResume runs onPageInit, and through it onPageActive.
        onPageActive();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_USER_INFO:
            case REQUEST_RECHARGE:
                if (taskList != null) {
                    taskList.execute();
                }
                Logger.debug("refreshd");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the header clicks wired up in bindClickListeners.
        switch (v.getId()) {
            case R.id.tv_income:
                if (member != null) {
                    if (member.canCash()) {
                        ActivityLauncher.getInstance().startWithBlur(getActivity(), new Intent(getActivity(), IncomeActivity.class));
                    } else {
                        final FragmentActivity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            break;
                        }
                        // The dialog is built once and then reused; it holds the activity seen on
                        // the first click.
                        if (shareDialog == null) {
                            shareDialog = new AlertDialogBuilder(activity);
                            shareDialog.setMessage("你还不是认证PK主，暂时无法获得胜利收益");
                            shareDialog.setPositiveButton("了解认证PK主");
                            shareDialog.setNegativeButton("关闭");
                            shareDialog.setPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (activity != null && !activity.isFinishing()) {
                                        WebActivity.start(activity, ApiRequests.referralPageUrl);
                                    }
                                }
                            });
                        }
                        shareDialog.show();
                    }
                }
                break;
            case R.id.tv_circle:
                ActivityLauncher.getInstance().captureBlurForResult(getActivity(), new Intent(getActivity(), RechargeActivity.class), REQUEST_RECHARGE);
                break;
            case R.id.rl_personal_msg:
                //个人消息
                MessageManager.getInstance().openMessageCenter(getActivity());
                break;
            case R.id.tv_support_game://支持的游戏
                ActivityLauncher.getInstance().startWithBlur(getActivity(), new Intent(getActivity(), SupportGameActivity.class));
                break;
            case R.id.tv_lottery://抽奖
                // Puts the member token in the query string and calls getMember() with no null
                // check, unlike the other cases here.
                WebActivity.start(getActivity(), ApiRequests.API_HOST + "/v1/misc/lottery/index?token="
                        + App.getInstance().getMember().getToken(), true, false);
                break;
            case R.id.rl_Info://个人信息
                if (member != null) {
                    UserInfoActivity.startForResult(getActivity(), member.getMid(), REQUEST_USER_INFO);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only builds the view; the data load starts in onViewCreated.
        View view = inflater.inflate(R.layout.frg_profile, container, false);
        initListView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        signProgress = null;
        MessageManager.getInstance().removeUnreadListener(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the tasks and unread count each time the tab shows again, once a request exists.
        if (!hidden && taskList != null && getContext() != null) {
            taskList.execute();
            MessageManager.getInstance().refreshUnread();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UsageTracker.trackPage("个人页面");
        // Updates the header after returning from profile edits; userNameText is null until
        // initHeader has run.
        if (userNameText != null && member != null) {
            member.handleRoles(rolesView);
            ImageHelper.displayImageWithCache(member.getAvatar(), avatarView, false);
            userNameText.setText(member.getName());
        }
        onPageInit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

}
