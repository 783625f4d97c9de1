/*
 * Acts on the choice made in the message popup. Id 0 copies the pressed TextView's text to the
 * clipboard and shows a toast. Id 1 deletes the message at the adapter position stored in the
 * view's tag.
 */
package com.taltevo.android.core;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

class MessageMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final View view;
    final MessageLongClickListener outer;

    MessageMenuItemListener(MessageLongClickListener outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == 0) {
            // The pressed view is the message TextView, since PeopleMsgAdapter attaches the
            // long-click listener there.
            TextView textView = (TextView) view;
            UriHelper.copyToClipboard(view.getContext(),
                    textView.getText().toString());
            UriHelper.showToast("以复制内容到剪切板");

        } else if (id == 1) {
            // The tag holds the position written by bindItem; clearError's full refresh keeps it
            // current after removals.
            int position = ((Integer) view.getTag()).intValue();
            outer.deleteMessage(position);

        }

        return true;
    }
}
