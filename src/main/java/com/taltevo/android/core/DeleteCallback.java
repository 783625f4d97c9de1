/*
 * Handles the result of one remote message delete started by MessageLongClickListener. On success,
 * the server's messageCount is forwarded to the adapter's count listener. On any failure, the same
 * id is requested again while the listener's shared retry budget lasts.
 */
package com.taltevo.android.core;

import com.tallano.dabase.exception.AppException;

import org.json.JSONObject;

class DeleteCallback extends ApiCallback<JSONObject> {
    final MessageLongClickListener outer;
    final int id;

    DeleteCallback(MessageLongClickListener outer, int id) {
        this.outer = outer;
        this.id = id;
    }

    @Override
    public void handleAppException(AppException exception) {
        // The post-decrement reads the budget before lowering it. Starting from 3, failures see 3,
        // 2 and 1 and retry; the fourth failure sees 0 and stops. That gives at most four requests
        // in all.
        int left = outer.pendingRetries--;
        if (left > 0) {
            outer.deleteRemote(id);

        }
    }

    @Override
    public void handleError(Throwable e) {
        int left = outer.pendingRetries--;
        if (left > 0) {
            outer.deleteRemote(id);

        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        // optInt yields 0 when messageCount is absent. The listener is optional.
        if (data != null) {
            if (outer.adapter.messageCountListener != null) {
                outer.adapter.messageCountListener.onMessageCountChanged(data.optInt("messageCount"));
            }
        }
    }
}
