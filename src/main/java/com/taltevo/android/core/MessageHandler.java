/*
 * Acts as a WebSocket listener that sends each text message to a child handler chosen by matching
 * the message's uri path against regular expressions. The text is parsed into a MessageRequest.
 * routeMessage then scans the patterns in the order handlers were added and passes the message to
 * the first one that matches the whole path. Because children are MessageHandlers too, a child
 * that keeps this routeMessage dispatches again to its own children. A lock guards the pattern
 * list shared by addHandler and routing, and binary frames are never handled.
 */
package com.taltevo.android.core;

import android.net.Uri;

import com.tallano.dabase.exception.BaseException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 消息处理器基类, 实现 WebSocketListener 的回调接口. 要实现一个具体的消息处理类, 只需要继承本类并重写 routeMessage.
 */
public class MessageHandler implements WebSocketListener {


    /**
     * Set by setCallback and used by subclasses to deliver parsed results; the field drops the
     * type parameters, so any object can be passed through.
     */
    protected DataCallback callback;

    /**
     * key: 路径模式; value: 对应的消息处理器
     */
    private Map<Pattern, MessageHandler> handlerByPattern;
    /**
     * 正则表达式编译模式列表
     */
    private List<Pattern> patterns;
    /**
     * Regular expression for the uri path this handler accepts once it is added to a parent.
     */
    private final String path;

    /**
     * Guards patterns, a plain ArrayList, so adding and iterating cannot overlap.
     */
    private ReentrantLock lock;
    private OpenListener openListener;

    public interface OpenListener {
        public void onOpened(ConnectionInfo connectionInfo);
    }

    public MessageHandler(String path) {
        this.path = path;
        this.lock = new ReentrantLock();
        this.handlerByPattern = new ConcurrentHashMap<Pattern, MessageHandler>();
        this.patterns = new ArrayList<Pattern>();
    }

    /**
     * 路径模式
     */
    public String getPath() {
        return this.path;
    }

    @Override
    public void onClose(int code, String reason) {
        LogUtil.info("onClose.%d,%s", code, reason);
    }

    @Override
    public void onOpen(ConnectionInfo connectionInfo) {
        LogUtil.info("onOpen.%s", connectionInfo.toString());
        if (openListener != null) {
            openListener.onOpened(connectionInfo);
        }
    }

    /**
     * 增加消息处理器
     */
    public void addHandler(WebSocketListener handler) {
        if (handler instanceof MessageHandler) {
            lock.lock();
            try {
                MessageHandler h = (MessageHandler) handler;
                // Compiled case-insensitively and checked with matches, so the whole path must
                // fit: "/comment/.*" matches "/Comment/list". Pattern does not override equals, so
                // adding the same path twice keeps both entries, and the first one added wins.
                final Pattern pathPattern = Pattern.compile(h.getPath(), Pattern.CASE_INSENSITIVE);
                patterns.add(pathPattern);
                handlerByPattern.put(pathPattern, h);
            } finally {
                lock.unlock();
            }
        } else {
            // Listeners that are not MessageHandlers have no path to match, so they are only
            // logged.
            LogUtil.warn("BaseMessageHandler.add(%s)", handler.getClass());
        }
    }

    public <T> void setCallback(DataCallback<T, ?> callback) {
        this.callback = callback;
    }

    /**
     * 封装接口 onOpen 的回调
     *
     * @param listener 回调
     */
    public void setOpenListener(OpenListener listener) {
        this.openListener = listener;
    }

    /**
     * 按uri路径找到匹配的消息处理器并交由其处理, 返回是否处理成功; 没有匹配的处理器时返回false
     */
    protected boolean routeMessage(MessageRequest msg) {
        // Carries the child handler's return value: true means handled.
        boolean handled = false;

        MessageHandler handler = null;
        Uri uri = msg.getUri();

        // Iterated under the lock, so handlers added while messages arrive do not disturb this loop.
        lock.lock();
        try {
            // The first match in insertion order wins, so a specific pattern must be added before
            // a broader one that also matches.
            for (Pattern p : patterns) {
                Matcher m = p.matcher(uri.getPath());
                if (m.matches()) {
                    handler = handlerByPattern.get(p);
                    break;
                }
            }
        } finally {
            lock.unlock();
        }

        if (handler != null) {
            // Runs outside the lock, so a slow child does not block addHandler.
            handled = handler.routeMessage(msg);
        } else {
            LogUtil.info("The uri(%s) does not match any MessageHandler.", uri);
        }

        return handled;
    }


    @Override
    public boolean onTextMessage(String payload) throws
            BaseException {
        LogUtil.debug("onTextMessage:%s", payload);
        // A payload that is not valid JSON, or that has no uri, raises BaseException before any
        // routing.
        return routeMessage(parseMessage(payload));
    }

    @Override
    public boolean onBinaryMessage(byte[] payload) {
        // Binary frames are always reported as not handled.
        return false;
    }

    public MessageRequest parseMessage(String payload) throws
            BaseException {
        try {
            return new MessageRequest(payload);
        } catch (JSONException e) {
            // Both parse failures are wrapped with their message and cause, so callers deal with
            // one exception type.
            throw new BaseException(e.getMessage(), e);
        } catch (ParseException e) {
            throw new BaseException(e.getMessage(), e);
        }
    }

    @Override
    public boolean onBinary(byte[] message) {
        return false;
    }


}
