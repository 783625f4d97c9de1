package com.zypk;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items.
 */
public abstract class BaseDataAdapter<D> extends BaseAdapter {
    protected BaseDataAdapter(List<D> items) {
    }
}
