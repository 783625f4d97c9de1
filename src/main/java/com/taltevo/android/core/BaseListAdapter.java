package com.taltevo.android.core;

import android.widget.BaseAdapter;

/**
 * ListView adapter over the items of a paged list request; it registers with the request and
 * redraws whenever the request's list changes.
 */
public abstract class BaseListAdapter<D> extends BaseAdapter implements ListCallback {

    protected PagedListRequest<D> request;

    @SuppressWarnings("unchecked")
    protected BaseListAdapter(PagedListRequest request) {
        this.request = request;
        request.setListCallback(this);
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return request.getCount();
    }

    /** Reading one of the last rows asks for the next page, as PagedBaseAdapter does. */
    @Override
    public D getItem(int position) {
        if (request.getCount() - position < 5) request.load();
        return request.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Drops what the adapter holds; subclasses free their own resources in reset and recycle. */
    public void release() {
        reset();
        recycle();
    }

    public void reset() {
    }

    public void recycle() {
    }
}
