/*
 * Builds a bottom-sheet menu. addItem appends a centered TextView row whose tap sends that row's
 * MenuItem to the current listener. The dialog dismisses only when the listener returns true, and
 * with no listener a tap does nothing. The list spans the screen width and sits at the bottom.
 */
package com.taltevo.android.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List of menu rows at the bottom of the screen; a tap passes the row's item to the listener,
 * and the dialog closes when the listener returns true.
 */
public class MenuDialog extends Dialog {

    public interface OnItemClickListener {
        /**
         * Returning true closes the menu; false keeps it open.
         */
        boolean onItemClick(MenuItem item);
    }

    public static class MenuItem {
        private final int id;

        /**
         * Package-private, so callers outside the package get items only through addItem.
         */
        MenuItem(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final LinearLayout list;
    private OnItemClickListener listener;

    public MenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        // Gravity and layout are applied to the window after setContentView; MATCH_PARENT width
        // lets the rows span the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public MenuDialog addItem(int id, String title) {
        // Final so the anonymous listener can capture it; ids are not checked for duplicates.
        final MenuItem item = new MenuItem(id);
        TextView row = new TextView(getContext());
        // 14 dp of padding on every side, for example 42 px at density 3.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        row.setText(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so setOnItemClickListener may be called
                // before or after addItem.
                if (listener != null && listener.onItemClick(item)) {
                    dismiss();
                }
            }
        });
        list.addView(row);
        // Returns this so calls can chain, as in addItem(...).addItem(...).
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
