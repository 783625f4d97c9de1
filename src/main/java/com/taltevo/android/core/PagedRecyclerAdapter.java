/*
 * Loads a list in pages for a RecyclerView and keeps the loaded items, the queued page requests
 * and the extra values that arrive with each page. requestPage enqueues a MessageRequest for one
 * PageRequest, and onDataLoaded places each page at its offset, recomputes hasMore and queues the
 * next page. Each result clears the pending request, so the same page can be requested again after
 * a failure, and loadMore lets the caller pull the next page on demand. Subclass bind code reads
 * rows through getItemAt.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.taltevo.android.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PagedRecyclerAdapter<D, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements DataCallback<List<D>, Object> {

    protected final List<D> items;
    protected Context context;
    private int lastPosition = 0;

    private final List<PageRequest> pageRequests;
    private MessageRequest currentRequest;
    private boolean clearOnLoad;
    private boolean hasMore;
    private boolean refreshing;

    private int requestOffset;
    private Map<String, Object> extras;

    private Throwable error;

    private LoadStateListener listener;

    private PageRequest initialRequest;

    private boolean prefetchEnabled;

    public PagedRecyclerAdapter(Context context, Uri uri, boolean prefetchEnabled) {
        this.context = context;
        this.items = new ArrayList<D>();
        this.pageRequests = new ArrayList<PageRequest>();
        this.extras = new HashMap<String, Object>();
        requestOffset = 0;

        // The first page's URI is the given one with "ps"=20 and "pn"=1 appended; getPageSize and
        // nextPageUri later read it through UrlBuilder.
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("ps", "20");
        builder.appendQueryParameter("pn", "1");

        initialRequest = new PageRequest(requestOffset, builder.build());
        pageRequests.add(initialRequest);
        this.prefetchEnabled = prefetchEnabled;

        hasMore = true;

        // onInit runs last, so subclass overrides see the first page request already queued but
        // not the subclass's own fields.
        onInit();
    }

    private void requestPage(PageRequest request) {

        // skip a request for the same page that is already pending
        if (currentRequest != null) {
            if (currentRequest.getUri().toString().endsWith(request.uri.toString())) {
                return;
            }
        }

        // Recorded before enqueueing so that onDataLoaded writes the page's data starting at this
        // offset.
        requestOffset = request.offset;
        currentRequest = createRequest(request.uri);

        Logger.log("==requestMoreItemsIfNoRequestExists==++getCount()>>>>>" + getItemCount());
        Logger.log("uri:%s", currentRequest.toString());


        App.getRequestManager().enqueue(currentRequest);
    }

    private void clearError() {
        error = null;
    }

    protected MessageRequest createRequest(Uri uri) {
        return new MessageRequest(uri, null, null, -1, null);
    }

    /**
     * A negative position throws, and a position at or past the end returns null without making
     * any request.
     */
    public D getItemAt(int position) {
        if (position < 0) {
            throw new IllegalArgumentException(String.format("Can't return an item with negative index:%d", position));
        }

        D result = null;

        lastPosition = position;

        if (position < getItemCount()) {
            result = items.get(position);

            if (prefetchEnabled && hasMore && position < 5 ) {
                requestPage(pageRequests.get(pageRequests.size() - 1));
            }

            if (result == null) {
                PageRequest request = null;

                for (PageRequest p : pageRequests) {
                    request = p;
                    if (request.offset > position) {
                        break;
                    }
                }

                requestPage(request);
            }

        }

        return result;
    }

    protected void onInit() {

    }

    public void setLoadStateListener(LoadStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataLoaded(List<D> data, Map<String, Object> extra, Exception e) {

        // Cleared on every result, failed or not, so a later loadMore after an error requests the
        // same last page again instead of being skipped.
        currentRequest = null;
        // Kept even when data arrived; it is cleared again below only if the load succeeded.
        error = e;

        if (clearOnLoad) {
            items.clear();
            extras.clear();
        }

        if (data != null && e == null) {
            clearError();

            // During a refresh the old items are replaced only once the new first page has
            // arrived.
            if (refreshing) {
                items.clear();
                extras.clear();
                refreshing = false;
            }

            int count = data.size();

            // Appends when the page starts at or after the end, and otherwise overwrites from
            // requestOffset: with 20 items and a 15-item page at offset 10, indices 10–19 are
            // replaced and 5 items are appended.
            if (requestOffset >= items.size()) {
                items.addAll(data);
            } else {
                for (int i = 0; i < count; i++) {
                    D item = data.get(i);
                    if (requestOffset + i < items.size() && requestOffset + i >= 0) {
                        items.set(requestOffset + i, item);
                    } else {
                        items.add(item);
                    }
                }
            }

            int len = pageRequests.size();

            if (len > 0) {
                PageRequest request = pageRequests.get(len - 1);
                int pageSize = getPageSize(request.uri);

                // Only a page that now ends the list can change hasMore: a 20-item page at offset
                // 20 leaves 40 − 20 = 20, which matches; with "ps"=20 a full page keeps paging
                // going and a shorter page stops it.
                if (items.size() - count == request.offset) {
                    hasMore = pageSize > 0 && count >= pageSize;
                    Logger.log("qq----" + (pageSize > 0) + " " + (count >= pageSize));
                }

                if (hasMore) {
                    Uri uri = nextPageUri(request.uri);
                    // Queues the following page at the current item count with a page number one
                    // higher, for example offset 40 after "pn" 2.
                    pageRequests.add(new PageRequest(items.size(), uri));
                }
            }
        }

        if (extra != null) {
            extras.putAll(extra);
        }

        notifyDataSetChanged();

        if (listener != null) {

            Object cnt = extras.get("totalCnt");

            // A "totalCnt" extra, when present, replaces the loaded count as the total; it must be
            // an Integer or the cast throws.
            int itemCnt = cnt == null ? items.size() : ((Integer) cnt).intValue();
            listener.onLoadStateChanged(data != null, hasMore(), itemCnt);
        }
    }

    public Uri nextPageUri(Uri uri) {
        return UrlBuilder.withPageNumber(uri, UrlBuilder.pageNumber(uri) + 1);
    }

    public void reset() {
        items.clear();
        extras.clear();
        pageRequests.clear();
        pageRequests.add(initialRequest);
        currentRequest = null;
        hasMore = true;
        clearOnLoad = false;
        refreshing = false;
        // reset keeps only the first page request, so loadMore and loadIfEmpty start again from
        // it.
        listener = null;
    }

    public int getPageSize(Uri uri) {
        return UrlBuilder.pageSize(uri);
    }

    public void loadIfEmpty() {
        // Only works while the list is empty; after reset both conditions hold and the kept first
        // page request is fetched.
        if (hasMore && getItemCount() == 0) {
            clearError();
            Logger.log("startLoad%s", "load");
            requestPage(pageRequests.get(0));
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * When no pages remain, the listener still receives success, no more pages and the loaded
     * count.
     */
    public void loadMore() {
        if (hasMore) {
            requestPage(pageRequests.get(pageRequests.size() - 1));
        } else if (listener != null) {
            listener.onLoadStateChanged(true, false, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface LoadStateListener {
        void onLoadStateChanged(boolean success, boolean hasMore, int total);
    }

    /**
     * Pairs a page URI with the list index at which that page's first item belongs.
     */
    static class PageRequest {
        public final int offset;
        public final Uri uri;

        public PageRequest(int offset, Uri uri) {
            this.offset = offset;
            this.uri = uri;
        }

        @Override
        public String toString() {
            return String.format("(%s,%d)", uri, offset);
        }
    }
}
