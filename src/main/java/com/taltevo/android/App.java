/*
 * Keeps process-wide state in one Application object: the member, a list of live activities with a
 * started-count that drives foreground and background events, and a single WebSocket message
 * channel. onCreate sets the static instance and screen sizes and builds a tree of MessageHandlers
 * matched by path. Channel posts each incoming text frame to that tree on the main thread. The msg
 * branch parses frames into rows and hands them to whichever callback slot the session key
 * selects. setLoginMember reconnects the channel and starts push for the member id, and logout
 * closes the channel and stops push; requests passed to add simply start.
 */
package com.taltevo.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tallano.dabase.exception.BaseException;
import com.taltevo.android.broadcastreceiver.NetworkReceiver;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.BaseRequest;
import com.taltevo.android.core.BlankMessageHandler;
import com.taltevo.android.core.CommentListMessageHandler;
import com.taltevo.android.core.CommentMessageHandler;
import com.taltevo.android.core.ConnectionInfo;
import com.taltevo.android.core.DataCallback;
import com.taltevo.android.core.DefaultMessageHandler;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.ItemFlowMessageHandler;
import com.taltevo.android.core.ListResponseParser;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.MessageHandler;
import com.taltevo.android.core.MessageManager;
import com.taltevo.android.core.MessageRequest;
import com.taltevo.android.core.PrefsStore;
import com.taltevo.android.core.PushManager;
import com.taltevo.android.core.RequestTask;
import com.taltevo.android.core.ResultCallback;
import com.taltevo.android.core.VideoUploader;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.model.parser.MessageSessionParser;
import com.taltevo.android.model.parser.MsgSessionDetailParser;
import com.taltevo.android.model.parser.PeopleMsgParser;
import com.taltevo.android.model.type.SendItem;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zypk.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;

import org.json.JSONObject;

/**
 * The application object: one instance per process, reachable from everywhere through getInstance().
 * It holds the logged-in member, tracks the app's activities (foreground or background), queues
 * HTTP requests and runs the message channel (getDataLoader, getNotifier, getMessageNotifier,
 * getMessageManager and getRequestManager are this object; getWebSocket is the channel).
 */
public class App extends Application {
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * Set in onCreate; the static getters return null until then.
     */
    private static App instance;
    /**
     * Set once in onCreate from the display metrics; videoViewHeight copies it so video views come
     * out square.
     */
    public static int screenWidth;
    public static int videoViewHeight;

    public Tencent tencent;
    private IWXAPI wxApi;
    private MemberBean member;
    /**
     * Kept in addActivity order; getCurrentActivity takes the last entry, so activities must be
     * added when created and removed when destroyed for it to stay right.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final List<AppStateListener> stateListeners = new ArrayList<>();
    /**
     * Number of started activities; 0 means background, and only a move between 0 and 1 fires the
     * state listeners.
     */
    private int startedCount;

    /**
     * Channel callbacks arrive on OkHttp threads; this posts them to the main thread, where the
     * handler tree runs.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Channel channel = new Channel();
    /**
     * Root of the tree built in buildMessageHandlers; the three fields below point at its children
     * so the setters can attach callbacks later.
     */
    private MessageHandler handler;
    private CommentListMessageHandler commentListHandler;
    private CommentMessageHandler commentHandler;
    private ItemFlowMessageHandler itemFlowHandler;
    /**
     * Filled by setMessageCallback, setListener and setCommentAdapter and read by
     * routeChannelMessage; a null slot means parsed rows are not delivered.
     */
    private DataCallback messageCallback, sessionListener, commentAdapter;

    public interface AppStateListener {
        void onBackground();

        void onForeground();
    }

    public static App getInstance() {
        return instance;
    }

    public static App getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, since code called below may reach the app through getInstance.
        instance = this;
        ImageHelper.init(this);
        wxApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        videoViewHeight = screenWidth;
        // Builds the tree before any frame can arrive; Channel and the comment and versus setters
        // dereference these handlers without null checks.
        buildMessageHandlers();
        // from Android 7 a manifest receiver no longer hears connectivity changes
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getVideoHeight() {
        return videoViewHeight;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /** The PK screen hands on its versus and gift; nothing here reads them again. */
    public void setCurrentVersus(VersusBean versus) {
    }

    public void setSendItem(SendItem item) {
    }

    // the member

    public MemberBean getMember() {
        return member;
    }

    public MemberBean getCurrentMember() {
        return member;
    }

    /** A stored login found at start, before the server confirmed it. */
    public void setCachedMember(MemberBean cached) {
        // Unlike setLoginMember, this does not touch the channel or push.
        member = cached;
    }

    /** Logged in: the message channel opens and push registers for the member. */
    public void setLoginMember(MemberBean loggedIn) {
        member = loggedIn;
        // Closing first drops the previous socket and its pending frames, so connect sends the new
        // member's token.
        channel.close();
        channel.connect();
        // getMemberId reads the member just set, and yields 0 if it has no mid.
        PushManager.startPushById(this, getMemberId());
    }

    public void setCurrentMember(MemberBean loggedIn) {
        setLoginMember(loggedIn);
    }

    public void updateMember(MemberBean updated) {
        // Does not reconnect; the channel keeps the token it was opened with, because connect
        // reads the token only once.
        member = updated;
    }

    public void setExpiredMember(MemberBean expired) {
        member = null;
    }

    /** Forgets the member and the stored login; the channel closes and push unregisters. */
    public void logout() {
        member = null;
        // The member is cleared before the channel closes, so a later send that reconnects carries
        // no token header.
        new PrefsStore(this, "open_uid").remove("appUid");
        channel.close();
        PushManager.stopPush(this);
    }

    public String getToken() {
        return member == null ? null : member.getToken();
    }

    public int getMemberId() {
        // A null member and a null mid both give 0, so 0 stands for no identified member.
        return member == null || member.getMid() == null ? 0 : member.getMid();
    }

    public int getSelfMid() {
        return getMemberId();
    }

    public int getCurrentUid() {
        return getMemberId();
    }

    public int getMid() {
        return getMemberId();
    }

    public int getCurrentMid() {
        return getMemberId();
    }

    public boolean isCurrentUser(int mid) {
        // The member null check stops a 0 argument from matching when nobody is logged in.
        return member != null && mid == getMemberId();
    }

    /** Appended to the text of a registration signature. */
    public String getSignSalt() {
        return AppConfig.SUFFIX;
    }

    public String getUserAgent() {
        // versionName() falls back to an empty string, so the version part can be empty while the
        // format stays intact.
        return "taltevo/" + versionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public String getClientInfo() {
        // Semicolon-separated platform, API level and version name, for example "android;28;"
        // followed by the version.
        return "android;" + Build.VERSION.SDK_INT + ";" + versionName();
    }

    private String versionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // activities

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void onActivityStarted() {
        // The post-increment compares the old value, so only the step from 0 to 1 announces
        // foreground; a second started activity only counts.
        if (startedCount++ == 0) {
            // Iterates a copy, so a listener may register another listener during the callback
            // without a ConcurrentModificationException.
            for (AppStateListener l : new ArrayList<>(stateListeners)) l.onForeground();
        }
    }

    public void onActivityStopped(Activity activity) {
        // The guard keeps an extra stop from driving the count below zero; only reaching exactly 0
        // announces background.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStateListener l : new ArrayList<>(stateListeners)) l.onBackground();
        }
    }

    public void addStateListener(AppStateListener listener) {
        stateListeners.add(listener);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /** The most recently created activity that is still alive, or null. */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    /** Saves unfinished uploads and closes every screen. */
    public void exitApp() {
        // The upload queue is saved before any screen finishes.
        VideoUploader.getInstance().saveQueue();
        // Copies the list because finishing activities may call removeActivity while the loop
        // runs.
        for (Activity a : new ArrayList<>(activities)) a.finish();
    }

    // requests

    public App getRequestQueue() {
        return this;
    }

    public static App getRequestManager() {
        return instance;
    }

    /** Sends an HTTP request. */
    public void add(RequestTask<?, ?> request) {
        // The task starts at once with no queue here; addRequest behaves the same.
        request.start();
    }

    public void addRequest(RequestTask<?, ?> request) {
        request.start();
    }

    // message channel: frames go out through enqueue/submit, answers reach the slots below

    public App getDataLoader() {
        return this;
    }

    public App getNotifier() {
        return this;
    }

    public App getMessageNotifier() {
        return this;
    }

    public App getMessageManager() {
        return this;
    }

    public Channel getWebSocket() {
        return channel;
    }

    public void enqueue(MessageRequest request) {
        // Channel.send buffers the frame and connects if no socket exists; submit does the same.
        channel.send(request);
    }

    public void submit(MessageRequest request) {
        channel.send(request);
    }

    /** Receives dialog messages and the rows of sessions other than system/pk and comment/gift/praise ones. */
    public void setMessageCallback(DataCallback callback) {
        messageCallback = callback;
    }

    /** Receives the rows of system/pk sessions. */
    public void setListener(DataCallback callback) {
        sessionListener = callback;
    }

    /** Receives the rows of comment, finance and praise sessions. */
    public void setCommentAdapter(DataCallback callback) {
        commentAdapter = callback;
    }

    /** Receives the comments of a versus. */
    public void setCommentCallback(DataCallback callback) {
        // Needs onCreate to have run, since commentListHandler is created there.
        commentListHandler.setCallback(callback);
    }

    /** Hears each new comment pushed. */
    public void setCommentListener(ResultCallback listener) {
        // A null listener becomes a null DataCallback for the handler.
        commentHandler.setCallback(toDataCallback(listener));
    }

    /** Hears each gift sent in the open versus. */
    public void setVersusListener(ResultCallback listener) {
        itemFlowHandler.setCallback(toDataCallback(listener));
    }

    /**
     * Adapts ResultCallback to DataCallback for the handlers; data, extras and error pass through
     * unchanged.
     */
    private static DataCallback<Object, Object> toDataCallback(final ResultCallback listener) {
        return listener == null ? null : new DataCallback<Object, Object>() {
            @Override
            public void onDataLoaded(Object data, Map<String, Object> extras, Exception e) {
                listener.onResult(data, extras, e);
            }
        };
    }

    private void buildMessageHandlers() {
        // The child patterns are regular expressions in which "/?" allows an optional leading
        // slash before v1.
        handler = new DefaultMessageHandler("");
        // One node groups the comment list and push handlers under the comment path.
        MessageHandler comments = new BlankMessageHandler("/?v1/comment/.*");
        comments.addHandler(commentListHandler = new CommentListMessageHandler("/?v1/comment/list"));
        comments.addHandler(commentHandler = new CommentMessageHandler("/?v1/comment/push"));
        handler.addHandler(comments);
        handler.addHandler(itemFlowHandler = new ItemFlowMessageHandler("/?v1/gift/flow"));
        // Frames under v1/msg go to routeChannelMessage; a false result reports the frame as not
        // handled.
        handler.addHandler(new MessageHandler("/?v1/msg/.*") {
            @Override
            protected boolean routeMessage(MessageRequest msg) {
                return routeChannelMessage(msg);
            }
        });
        handler.setOpenListener(new MessageHandler.OpenListener() {
            @Override
            public void onOpened(ConnectionInfo connectionInfo) {
                // Runs on each open the tree receives, so MessageManager hears every reconnect as
                // well as the first connect.
                MessageManager.getInstance().onSocketOpened();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private boolean routeChannelMessage(MessageRequest msg) {
        JSONObject json = msg.getJson();
        String path = msg.getUri().getPath();
        // If this header is missing, key is null; on the session/detail path key.startsWith then
        // throws, and the catch below logs it and returns false.
        String key = msg.getHeaders().getAsString("messageSessionKey");
        try {
            // Push frames copy each field of the JSON "body" object into a map and skip the list
            // parsing below.
            if (path.endsWith("/push")) {
                Map<String, Object> message = new HashMap<>();
                JSONObject body = json.getJSONObject("body");
                for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                    String k = it.next();
                    message.put(k, body.get(k));
                }
                // Uses the Channel's own ResultCallback, not App's messageCallback slot; the frame
                // counts as handled even when no listener is set.
                if (channel.messageCallback != null) channel.messageCallback.onResult(key, message, null);
                return true;
            }
            ListResponseParser<?> parser;
            DataCallback target;
            if (path.endsWith("/session/list")) {
                parser = new MessageSessionParser();
                target = MessageManager.getInstance().getMessageReceiver();
            } else if (path.endsWith("/session/detail")) {
                parser = new MsgSessionDetailParser();
                // A key starting with system/pk goes to sessionListener; one starting with
                // system/social/comment, finance or system/finance/praise goes to commentAdapter;
                // any other key goes to messageCallback.
                target = key.startsWith("system/pk") ? sessionListener : key.startsWith("system/social/comment")
                        || key.startsWith("finance") || key.startsWith("system/finance/praise") ? commentAdapter : messageCallback;
            } else if (path.endsWith("/dialog/list")) { // dialog/receive only marks a message read
                parser = new PeopleMsgParser();
                target = messageCallback;
            } else {
                return false;
            }
            // All three list paths share this step: the "body" array is parsed, and the rows are
            // delivered with null extras and a null error.
            List rows = parser.parseArray(json.optJSONArray("body"), null);
            if (target != null) target.onResult(rows, null, null);
            return true;
        } catch (Exception e) {
            // Any JSON or parser failure is logged with the whole frame and reported as unhandled.
            Logger.error(e, "message %s", json);
            return false;
        }
    }

    /**
     * The message channel: one WebSocket (ApiRequests.getChannelUrl(), header token) opened at login
     * and on the first frame sent after it dropped; frames sent before it opens wait. Incoming
     * frames are routed through the handler tree on the main thread. A failed connection is only
     * logged.
     */
    public class Channel extends okhttp3.WebSocketListener {
        /**
         * The current socket; callbacks from any other socket are ignored by comparing against it.
         */
        private WebSocket socket;
        /**
         * True only between this socket's onOpen and its close or drop.
         */
        private boolean open;
        /**
         * Frames wait here between connect and onOpen; close and dropped discard them.
         */
        private final List<String> pending = new ArrayList<>();
        private ResultCallback<String> messageCallback;

        /** Hears pushed messages: (messageSessionKey, {id, from, to, content, createdDate}, null). */
        public void setMessageCallback(ResultCallback<String> callback) {
            messageCallback = callback;
        }

        /**
         * Synchronized with onOpen, so a frame is either added before the flush or sent directly
         * after open is set, never skipped in between.
         */
        synchronized void send(MessageRequest request) {
            try {
                String frame = request.toJsonString();
                if (open) {
                    socket.send(frame);
                } else {
                    pending.add(frame);
                    // Connects only when no socket exists; while a connect is in progress the
                    // frame just waits in pending.
                    if (socket == null) connect();
                }
            } catch (Exception e) {
                Logger.error(e, "send %s", request);
            }
        }

        synchronized void connect() {
            okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(ApiRequests.getChannelUrl());
            // The token is read only here, so a member change needs a close and connect, as
            // setLoginMember does.
            if (getToken() != null) request.header("token", getToken());
            socket = BaseRequest.CLIENT.newWebSocket(request.build(), this);
        }

        synchronized void close() {
            // 1000 is the normal-closure code; nulling socket afterwards makes the old socket's
            // later onClosed fail the identity check in dropped.
            if (socket != null) socket.close(1000, null);
            socket = null;
            open = false;
            pending.clear();
        }

        @Override
        public synchronized void onOpen(WebSocket webSocket, Response response) {
            // Ignores the open of a socket that was closed or replaced in the meantime.
            if (webSocket != socket) return;
            open = true;
            // Flushes queued frames in send order; later sends go out directly because open is now
            // true.
            for (String frame : pending) webSocket.send(frame);
            pending.clear();
            final ConnectionInfo info = new ConnectionInfo(ApiRequests.getChannelUrl(), response.message());
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onOpen(info);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            // Posting keeps frames in arrival order and runs the handler tree on the main thread.
            main.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.onTextMessage(text);
                    } catch (BaseException e) {
                        // The frame is logged and dropped; the channel stays open.
                        Logger.error(e, "bad frame %s", text);
                    }
                }
            });
        }

        @Override
        public synchronized void onClosed(WebSocket webSocket, int code, String reason) {
            dropped(webSocket);
        }

        @Override
        public synchronized void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.error(t, "message channel failed");
            dropped(webSocket);
        }

        private void dropped(WebSocket webSocket) {
            // Clears state only for the current socket and does not reconnect; the next send opens
            // a new one.
            if (webSocket != socket) return;
            socket = null;
            open = false;
            pending.clear();
        }
    }
}
