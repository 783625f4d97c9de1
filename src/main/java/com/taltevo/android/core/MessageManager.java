package com.taltevo.android.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.App;
import com.taltevo.android.activity.ChatActivity;
import com.taltevo.android.activity.MessageActivity;
import com.taltevo.android.activity.MessageDetailActivity;
import com.taltevo.android.model.MessageSessionBean;
import com.taltevo.android.model.PeopleMsgBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton that ties the message screens, unread counts and the web socket together.
 * openMessage sends private dialogs to ChatActivity and other sessions to MessageDetailActivity,
 * with the session in the "sitem" extra. openSession later reads that extra to pick a list adapter
 * and titles by session-key prefix. onSocketOpened installs the socket callback, which updates the
 * session list in messageReceiver and lets peopleMsgFilter swallow private messages. That callback
 * also refreshes unread counts for every UnreadListener and posts notifications while the app is
 * in the background.
 */
public class MessageManager {

    private int chatType;
    private static MessageManager instance;
    private PeopleMsgFilter peopleMsgFilter;
    private String currentSessionKey;
    private SessionListAdapter messageReceiver;
    private ArrayList<UnreadListener> unreadListeners = new ArrayList<>();

    private MessageManager() {
        // The listener is registered once, when the singleton is built. Each return to the
        // foreground clears the three notification ids below.
        App.getInstance().addStateListener(new App.AppStateListener() {
            @Override
            public void onBackground() {

            }

            @Override
            public void onForeground() {
                registerMessageTypes();
            }
        });
    }

    private Intent buildDetailIntent(MessageSessionBean msi) {
        Intent intent = new Intent(App.getInstance(), MessageDetailActivity.class);
        // This is the same "sitem" extra that openSession reads back.
        intent.putExtra("sitem", msi);
        return intent;
    }

    public static synchronized MessageManager getInstance() {
        if (instance==null) {
            instance = new MessageManager();
        }
        return instance;

    }

    private void requestUnreadCount(final boolean toast) {
        ApiRequests.loadUnreadMessageInfo(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject!=null) {
                    int totalCount = jsonObject.optInt("totalUnreadCount");
                    int showCount = jsonObject.optInt("showUnreadCount");
                    // optString returns "" rather than null for a missing key. The parse below
                    // then throws ParseException, which is caught and leaves the counts unchanged.
                    String time = jsonObject.optString("systemNoticeLastChangeTime");
                    if (time!=null) {
                        try {
                            long mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
                            // A system notice changed after the last saved time counts as one more
                            // unread. For example, a notice at 10:05 against a saved 10:00 turns a
                            // total of 3 into 4; openSession saves that time when the notice
                            // session is opened.
                            if (mTime > AppPreferences.getInstance().getLastSysMsgTime()) {
                                totalCount += 1;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // toast is passed through so that listeners can tell refreshUnread (true) from
                    // socket-driven refreshes (false).
                    for (UnreadListener listener : unreadListeners) {
                        listener.onUnreadChanged(toast, totalCount, showCount);
                    }
                }
            }
        });
    }

    private void registerMessageTypes() {
        // Only cancels these three notifications; nothing is registered here.
        NotificationHelper.getInstance().cancelNotification(4097);
        NotificationHelper.getInstance().cancelNotification(4098);
        NotificationHelper.getInstance().cancelNotification(4099);
    }

    public PagedBaseAdapter openSession(Activity activity, ResultCallback callback) {
        PagedBaseAdapter adapter = null;
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                // The extra must be present, since msi and its key are used without a null check.
                MessageSessionBean msi = (MessageSessionBean) intent.getSerializableExtra("sitem");
                String id = msi.getMessageSessionKey();
                Uri uri = ApiRequests.buildSessionMsgUri();
                // Key prefixes pick the adapter type plus the title and empty-list text. These are
                // written into the activity's own intent, so later getIntent reads see them. An
                // unmatched key returns null.
                if (id.startsWith("system/notice")) {
                    intent.putExtra("title", "小豆说");
                    intent.putExtra("empty_msg", "小豆说");
                    adapter = new MsgSessionNoticeAdapter(activity, uri, true, msi.getMessageSessionKey()).setListener(callback);
                    try {
                        long time  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(msi.getLastChangeTime()).getTime();
                        // Saving the notice's last change time stops requestUnreadCount from
                        // adding the extra unread for it; an unparsable time is ignored.
                        AppPreferences.getInstance().saveLastSysMsgTime(time);
                    } catch (ParseException e) {
                    }
                } else if (id.startsWith("system/pk")) {
                    intent.putExtra("title", "赛事通知");
                    intent.putExtra("empty_msg", "你支持/参与的PK暂时还没有结果哦~");
                    adapter = new MessageSessionAdapter(activity, uri, true, msi.getMessageSessionKey()).setListener(callback);
                } else if (id.startsWith("system/social/comment")) {
                    intent.putExtra("title", "评论");
                    intent.putExtra("empty_msg", "暂时还没有收到评论哦~");
                    adapter = new MessageCommentAdapter(activity, uri, true, msi.getMessageSessionKey()).setListener(callback);
                } else if (id.startsWith("finance")) {
                    intent.putExtra("title", "礼物");
                    intent.putExtra("empty_msg", "暂时还没有收到礼物哦~");
                    adapter = new MessageCommentAdapter(activity, uri, true, msi.getMessageSessionKey()).setListener(callback);
                } else if (id.startsWith("system/user/follow")) {
                    intent.putExtra("title", "新的关注");
                    intent.putExtra("empty_msg", "暂时还没有新的关注哦~");
                    adapter = new FollowListLoader(activity, uri, true, msi.getMessageSessionKey()).setListener(callback);
                } else if (id.startsWith("system/user/notice")) {
                    intent.putExtra("title", "系统通知");
                    intent.putExtra("empty_msg", "暂时还没有通知哦~");
                    adapter = new MsgSessionNoticeAdapter(activity, uri, true, msi.getMessageSessionKey()).setListener(callback);
                } else if (id.startsWith("system/finance/praise")) {
                    intent.putExtra("title", "赞");
                    intent.putExtra("empty_msg", "暂时还没有收到赞哦~");
                    adapter = new MessageCommentAdapter(activity, uri, true, msi.getMessageSessionKey()).setListener(callback);
                }
            }
        }
        return adapter;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void openMessageCenter(Activity activity) {
        final Intent i = new Intent(activity, MessageActivity.class);
        ActivityLauncher.getInstance().startWithBlur(activity, i);
    }

    public void openMessage(Activity activity, MessageSessionBean msi) {
        if (activity == null || msi == null) return;
        String id = msi.getMessageSessionKey();
        if (id.startsWith("private/dialog")) {
            // Remembered so that reportCurrentSession can later drop this session from the session
            // list.
            currentSessionKey = msi.getMessageSessionKey();
            ChatActivity.start(activity, msi.getLastMessage().getMid(), false);
        } else {
            Intent intent = new Intent(activity, MessageDetailActivity.class);
            intent.putExtra("sitem", msi);
            ActivityLauncher.getInstance().startWithBlur(activity, intent);
        }
    }

    public void setMessageReceiver(SessionListAdapter adapter) {
        messageReceiver = adapter;
    }

    /** The session list that receives the message channel's session rows. */
    public SessionListAdapter getMessageReceiver() {
        return messageReceiver;
    }

    public void addUnreadListener(UnreadListener listener) {
        if (listener!=null) {
            unreadListeners.add(listener);
        }
    }

    public void setPeopleMsgFilter(PeopleMsgFilter filter) {
        peopleMsgFilter = filter;
    }

    public void refreshUnread() {
        requestUnreadCount(true);
    }

    public void removeUnreadListener(UnreadListener listener) {
        unreadListeners.remove(listener);
    }

    public void reportCurrentSession() {
        if (messageReceiver!=null) {
            // Uses the key of the last private dialog opened through openMessage, which is null if
            // none has been opened.
            messageReceiver.removeSession(currentSessionKey);
        }
    }

    public void onSocketOpened() {
        LogUtil.debug("onWsOpen");
        // false, so no toast is shown for the automatic refresh on connect.
        requestUnreadCount(false);
        App.getInstance().getWebSocket().setMessageCallback(new ResultCallback<String>() {
            @Override
            public void onResult(String id, Map<String, Object> message, Exception error) {
                if (id.startsWith("private/dialog")) {
                    String time = (String) message.get("createdDate");
                    String msg = (String) message.get("content");
                    int origin = (int) message.get("from");
                    int target = (int) message.get("to");
                    if (messageReceiver!=null) {
                        // The session is keyed to the other party: the recipient if the current
                        // member sent the message, else the sender. For example, member 7 sending
                        // to 12 updates with 12.
                        messageReceiver.updateSession(id, origin==App.getInstance().getMemberId()?target:origin, msg, time, chatType);
                    }
                    if (peopleMsgFilter!=null) {
                        PeopleMsgBean pmb = new PeopleMsgBean();
                        pmb.setId((Integer) message.get("id"));
                        pmb.setCreatedDate(time);
                        pmb.setContent(msg);
                        pmb.setFromMid(origin);
                        pmb.setToMid(target);
                        // A true filter result ends handling here, skipping the unread refresh and
                        // any notification.
                        if (peopleMsgFilter.filter(pmb)) return;
                    }
                }
                requestUnreadCount(false);
                // Notifications are posted only in the background and only for comment, pk and
                // follow keys; other keys just refresh the unread counts.
                if (!App.getInstance().isForeground()) {
                    MessageSessionBean msi = new MessageSessionBean();
                    msi.setMessageSessionKey(id);
                    if (id.startsWith("system/social/comment")) {
                        NotificationHelper.getInstance().notifyNewMessage("您收到了新评论", buildDetailIntent(msi));
                    } else if (id.startsWith("system/pk")) {
                        NotificationHelper.getInstance().notifyNewOrder("您收到了新的赛事通知", buildDetailIntent(msi));
                    } else if (id.startsWith("system/user/follow")) {
                        NotificationHelper.getInstance().notifyNewNotice("您收到了新的关注", buildDetailIntent(msi));
                    }
                }
            }
        });
    }

    /**
     * Returning true marks a private message as consumed, as used in onSocketOpened.
     */
    public interface PeopleMsgFilter {
        boolean filter(PeopleMsgBean msg);

    }

    /**
     * total may include one extra for a system notice newer than the saved time.
     */
    public interface UnreadListener {
        void onUnreadChanged(boolean showToast, int total, int unread);
    }
}
