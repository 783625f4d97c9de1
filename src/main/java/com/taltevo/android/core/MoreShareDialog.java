/*
 * Builds one ACTION_SEND text intent from the share map and asks PackageManager which activities
 * accept it. Their labels are listed in the same order as apps, so a position indexes both. The
 * chosen row launches a copy of the intent aimed at that activity's package and class, then closes
 * the dialog.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "更多" share: lists the other installed apps that take shared text and sends the title,
 * description and link from the share map to the one picked.
 */
public class MoreShareDialog extends Dialog {

    public MoreShareDialog(final Activity activity, Map shareData) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title is cast to String, so a non-String title throws ClassCastException. A missing
        // desc or targetUrl shows as "null" in the text, for example "Hello null".
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, (String) shareData.get("title"))
                .putExtra(Intent.EXTRA_TEXT, shareData.get("desc") + " " + shareData.get("targetUrl"));
        final PackageManager pm = activity.getPackageManager();
        // Flags 0 apply no match filter; an empty result gives an empty list.
        final List<ResolveInfo> apps = pm.queryIntentActivities(send, 0);
        List<CharSequence> names = new ArrayList<>();
        for (ResolveInfo app : apps) {
            names.add(app.loadLabel(pm));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo app = apps.get(position);
                // new Intent(send) copies the shared intent, so each launch sets its own component
                // without changing the one later taps reuse.
                activity.startActivity(new Intent(send).setClassName(app.activityInfo.packageName, app.activityInfo.name));
                dismiss();
            }
        });
        setContentView(list);
    }
}
