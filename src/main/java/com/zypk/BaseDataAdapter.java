package com.zypk;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items.
 */
public abstract class BaseDataAdapter<D> extends BaseAdapter {
    protected List<D> items;

    protected BaseDataAdapter(List<D> items) {
        this.items = items;
    }
}
