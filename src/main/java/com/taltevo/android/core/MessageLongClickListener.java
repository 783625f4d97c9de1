/*
 * Handles long presses on message text in PeopleMsgAdapter. It pops a two-entry menu whose choice
 * MessageMenuItemListener acts on. On delete, the row is removed locally at once, and the server
 * delete goes through DeleteCallback, which retries using pendingRetries. One instance serves the
 * whole adapter, so the retry budget is shared across deletes.
 */
package com.taltevo.android.core;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.taltevo.android.model.PeopleMsgBean;

class MessageLongClickListener implements View.OnLongClickListener {

    final PeopleMsgAdapter adapter;

    /**
     * Reset to 3 by each server-side delete and decremented by DeleteCallback on every failure.
     */
    int pendingRetries;

    MessageLongClickListener(PeopleMsgAdapter adapter) {
        this.adapter = adapter;
    }

    final void deleteMessage(int position) {
        PeopleMsgBean msg = (PeopleMsgBean) adapter.getItemAt(position);
        final int id = msg.getId();
        // A message without a server id can only be removed locally, and only when its state is
        // -2. Any other unsaved message stays, and a toast is shown.
        if (id <= 0) {
            if (msg.getState() == -2) {
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.clearError();
            } else {
                UriHelper.showToast("该消息暂不能删除！,请稍后重试");
            }
        } else {
            // The row is removed before the request, so a failed delete leaves the message gone
            // from the list.
            pendingRetries = 3;
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.clearError();
            deleteRemote(id);
        }
    }


    final void deleteRemote(final int id) {
        ApiRequests.deleteMessage(adapter.peerMid, id,
                new DeleteCallback(this, id));

    }

    @Override
    public boolean onLongClick(View view) {
        PopupMenu pop = new PopupMenu(view.getContext(), view);
        // Item ids 0 and 1 are the values MessageMenuItemListener switches on, so both sides must
        // change together.
        pop.getMenu().add(0, 0, 0, "复制");
        pop.getMenu().add(0, 1, 1, "删除");
        pop.setOnMenuItemClickListener(new MessageMenuItemListener(this, view));
        pop.show();
        // Returning true consumes the long press.
        return true;
    }
}
