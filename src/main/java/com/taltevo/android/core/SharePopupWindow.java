/*
 * Builds a full-width popup from popup_window_view and fills its grid with one cell per
 * ShareDialog label, four columns across. A tapped cell goes straight to the caller's listener,
 * whose position matches the index into ShareDialog's arrays. The cancel view only dismisses the
 * popup.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom popup with the share grid (moments, WeChat, Weibo, QQ, QZone, copy link, more); a tap
 * goes to the given listener by position, "取消" closes the popup.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity activity, AdapterView.OnItemClickListener listener) {
        // The last argument makes the popup focusable.
        super(activity.getLayoutInflater().inflate(R.layout.popup_window_view, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.setBackgroundColor(Color.WHITE);
        // Each map holds the icon and label at the same index, so shareIcons must be at least as
        // long as shareLabels.
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < ShareDialog.shareLabels.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("logo", ShareDialog.shareIcons[i]);
            item.put("name", ShareDialog.shareLabels[i]);
            items.add(item);
        }
        GridView grid = view.findViewById(R.id.share_gridview);
        grid.setNumColumns(4);
        // SimpleAdapter binds the "logo" entry to ic_logo and "name" to tv_name in each item_share
        // cell.
        grid.setAdapter(new SimpleAdapter(activity, items, R.layout.item_share,
                new String[]{"logo", "name"}, new int[]{R.id.ic_logo, R.id.tv_name}));
        grid.setOnItemClickListener(listener);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
