/*
 * Runs callbacks on the main thread or on one shared background thread by pairing a first-in,
 * first-out list of callbacks with Android Handler messages. Each post method appends the callback
 * to its thread's queue and then sends one message. The handler, on receipt, removes the oldest
 * queued callback and hands it the what, arg1, arg2 and obj of that message. A callback therefore
 * gets the fields of whichever message arrives next, so the pairing holds only while messages are
 * handled in the order they were sent. Handlers, queues and the background thread are static and
 * created on first use.
 */
package com.taltevo.android.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

/**
 * desc: 消息分发
 */
public class MessageDispatcher {
    public interface MessageCallback {
        void onMessage(int what, int arg1, int arg2, Object obj);
    }

    private static Handler mainHandler = null;
    private static Handler bgHandler = null;
    /**
     * Callbacks waiting for a main-thread message, oldest first; created by the first postMain
     * call.
     */
    private static Vector<MessageCallback> mainQueue;//主线程消息队列
    private static Vector<MessageCallback> bgQueue;//子线程消息队列

    private static HandlerThread bgThread = null;
    private static Looper bgLooper = null;


    /**
     * Lazily created; the post methods call it under the class lock, so only one is built.
     */
    public final static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper()) {

                @Override
                @SuppressLint("NewApi")
                public void handleMessage(Message msg) {
                    // An empty or missing queue turns the message into a no-op; a null callback
                    // still uses up its slot.
                    if (mainQueue != null && mainQueue.size() > 0) {
                        MessageCallback callback =  mainQueue.remove(0);

                        if (callback != null) {
                            callback.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
            };
        }
        return mainHandler;
    }

    /**
     * Synchronized on the class, so creating the queue, adding the callback and sending happen as
     * one step; the callback is queued before the message goes out, so the handler can find it on
     * arrival.
     */
    public static synchronized void postMain(MessageCallback callback, int msg) {

        if (mainQueue == null) {
            mainQueue = new Vector<>();
        }
        mainQueue.add(callback);
        getMainHandler().sendEmptyMessage(msg);
    }

    public static synchronized void postMain(MessageCallback callback, int msg, int arg1, int arg2, Object data) {

        if (mainQueue == null) {
            mainQueue = new Vector<>();
        }
        mainQueue.add(callback);
        Message.obtain(getMainHandler(), msg, arg1, arg2, data).sendToTarget();
    }

    public static synchronized void postMain(MessageCallback callback, int msg, Object data) {

        if (mainQueue == null) {
            mainQueue = new Vector<>();
        }

        mainQueue.add(callback);
        Message.obtain(getMainHandler(), msg, data).sendToTarget();
    }


    /**
     * Starts the HandlerThread on first call; getLooper blocks until that thread's looper is
     * ready. This method is not synchronized itself, so a single build relies on callers going
     * through the synchronized postBg methods.
     */
    public final static Handler getBgHandler() {
        if (bgHandler == null) {
            bgThread = new HandlerThread("yiGlobalThreadHandler");
            bgThread.start();
            bgLooper = bgThread.getLooper();

            bgHandler = new Handler(bgLooper) {
                @Override
                @SuppressLint("NewApi")
                public void handleMessage(Message msg) {
                    if (bgQueue != null && bgQueue.size() > 0) {
                        MessageCallback callback = bgQueue.remove(0);

                        if (callback != null) {
                            callback.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }

            };
        }
        return bgHandler;
    }

    public static synchronized void postBg(MessageCallback callback, int msg) {
        if (bgQueue == null) {
            bgQueue = new Vector<>();
        }
        bgQueue.add(callback);
        getBgHandler().sendEmptyMessage(msg);
    }

    public static synchronized void postBg(MessageCallback callback, int msg, Object data) {
        if (bgQueue == null) {
            bgQueue = new Vector<>();
        }
        bgQueue.add(callback);
        Message.obtain(getBgHandler(), msg, data).sendToTarget();
    }


    /**
     * Runs when an instance of this class is collected and quits the shared background looper; any
     * Throwable, including the one from a null looper before any postBg call, is caught and
     * ignored.
     */
    @Override
    protected void finalize() {
        try {
            super.finalize();
            bgLooper.quit();
        } catch (Throwable e) {
        }
    }
}
