/*
 * List adapter that shows each item of a list as text, one item per row, in a row layout looked up
 * by name through ResourceHelper, and reuses recycled rows.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ChannelItemAdapter extends ArrayAdapter {

    private static final String TAG = ChannelItemAdapter.class.getSimpleName();

    private Context context;

    /**
     * Holds the text view of the row bound last; getView sets it before every use, so no value
     * carries over between calls.
     */
    private TextView textView = null;

    public ChannelItemAdapter(Context context, List<?> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row keeps its text view in its tag, so a recycled row gets the view from the tag
        // and skips findViewById.
        if (view == null) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context,"ipay_ui_text_item"), parent, false);
            textView = relativeLayout.findViewById(ResourceHelper.getId(context,"textView_item"));
            relativeLayout.setTag(textView);
            view = relativeLayout;
        } else {
            textView = (TextView) view.getTag();
        }

        // Each list item must be a CharSequence; an item of any other type makes this cast throw
        // ClassCastException.
        textView.setText((CharSequence) getItem(position));
        return view;
    }
}
