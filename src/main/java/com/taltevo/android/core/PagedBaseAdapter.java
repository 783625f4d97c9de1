/*
 * Loads a list in pages for a ListView and keeps the loaded items, the page requests still to be
 * made, and any extra values that arrive with each page. Each PageRequest pairs a page URI with
 * the item offset where that page's data belongs. requestPage enqueues a MessageRequest with the
 * app's request manager, and onDataLoaded, the DataCallback method, receives the result, writes
 * the data at that offset, decides whether more pages exist and queues the next page's request.
 * Loading starts from loadIfEmpty, refresh or load(Uri); with prefetch on, getItem also asks for
 * the next page as the user nears the end. Subclasses can hook into onInit, createRequest,
 * getPageSize and nextPageUri.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.net.Uri;
import android.widget.BaseAdapter;

import com.taltevo.android.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PagedBaseAdapter<D> extends BaseAdapter implements DataCallback<List<D>, Object> {

    /**
     * Holds every item loaded so far, in list order; each page's data is written starting at that
     * page's offset.
     */
    protected final List<D> items;
    protected Context context;
    private int lastPosition = 0;

    /**
     * Ordered by offset: the first entry is the page to start from and the last is the next page
     * to fetch.
     */
    private final List<PageRequest> pageRequests;
    /**
     * Set by requestPage and set back to null only by loadIfEmpty after an error, refresh, load
     * and reset; onDataLoaded in this class leaves it untouched.
     */
    private MessageRequest currentRequest;
    private boolean clearOnLoad;
    private boolean hasMore;
    private boolean refreshing;

    /**
     * Offset of the page requested last; onDataLoaded places the incoming data starting at this
     * index.
     */
    private int requestOffset;
    private Map<String, Object> extras;

    private Throwable error;

    private LoadStateListener listener;

    private PageRequest initialRequest;

    private boolean prefetchEnabled;

    public PagedBaseAdapter(Context context, Uri uri, boolean prefetchEnabled) {
        this.context = context;
        this.items = new ArrayList<D>();
        this.pageRequests = new ArrayList<PageRequest>();
        this.extras = new HashMap<String, Object>();
        requestOffset = 0;

        initialRequest = new PageRequest(requestOffset, uri);
        pageRequests.add(initialRequest);
        this.prefetchEnabled = prefetchEnabled;

        hasMore = true;

        // onInit runs at the end of this constructor, so a subclass override sees the base fields
        // set but not yet its own fields.
        onInit();
    }

    private void requestPage(PageRequest request) {

        // skip a request for the same page that is already pending
        if (currentRequest != null) {
            // With an unchanged last page, repeated prefetch calls while that page's request is
            // recorded enqueue nothing.
            if (currentRequest.getUri().toString().endsWith(request.uri.toString())) {
                return;
            }
        }

        // Recorded before enqueueing so that onDataLoaded knows where to put the page's data.
        requestOffset = request.offset;
        currentRequest = createRequest(request.uri);

        Logger.log("==requestMoreItemsIfNoRequestExists==++getCount()>>>>>" + getCount());
        Logger.log("uri:%s", currentRequest.toString());

        App.getRequestManager().enqueue(currentRequest);
    }

    public void clearError() {
        error = null;
    }

    protected MessageRequest createRequest(Uri uri) {
        return new MessageRequest(uri, null, null, -1, null);
    }

    protected void onInit() {

    }

    public void setLoadStateListener(LoadStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataLoaded(List<D> data, Map<String, Object> extra, Exception e) {

        // The error is kept even when data also arrived; loadIfEmpty uses it to allow the same
        // page to be requested again.
        error = e;

        if (clearOnLoad) {
            items.clear();
            extras.clear();
        }

        if (data != null && e == null) {
            clearError();

            // A refresh keeps the old items until the new first page arrives and only then
            // replaces them.
            if (refreshing) {
                items.clear();
                extras.clear();
                refreshing = false;
            }

            int count = data.size();

            // Appends when the page starts at or after the end of the list, and otherwise
            // overwrites in place: with 20 items and a 15-item page at offset 10, indices 10–19
            // are replaced and the last 5 items are appended.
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
                // 20 gives 40 − 20 = 20, which matches, and with a page size of 20 it keeps
                // hasMore true, while a shorter page or a page size of 0 sets it false.
                if (items.size() - count == request.offset) {
                    hasMore = pageSize > 0 && count >= pageSize;
                    Logger.log("qq----" + (pageSize > 0) + " " + (count >= pageSize));
                }

                if (hasMore) {
                    Uri uri = nextPageUri(request.uri);
                    // The next page starts at the current item count, 40 in the example above, and
                    // its URI has a page number one higher.
                    pageRequests.add(new PageRequest(items.size(), uri));
                }
            }
        }

        if (extra != null) {
            extras.putAll(extra);
        }

        notifyDataSetChanged();

        if (listener != null) {

            // A "totalCnt" extra, when present, is reported as the total instead of the loaded
            // count; it must be an Integer or the cast throws.
            Object cnt = extras.get("totalCnt");

            int itemCnt = cnt == null ? items.size() : ((Integer) cnt).intValue();
            // success only reflects whether data was non-null, even if an exception came with it.
            listener.onLoadStateChanged(data != null, hasMore(), itemCnt);
        }
    }

    public Uri nextPageUri(Uri uri) {
        return UrlBuilder.withPageNumber(uri, UrlBuilder.pageNumber(uri) + 1);
    }

    /**
     * pageRequests is left empty, so loadIfEmpty and refresh do nothing until load(Uri) supplies a
     * new first page; the listener is dropped as well.
     */
    public void reset() {
        items.clear();
        extras.clear();
        pageRequests.clear();
        currentRequest = null;
        hasMore = true;
        clearOnLoad = false;
        refreshing = false;
        listener = null;
    }

    public int getPageSize(Uri uri) {
        return UrlBuilder.pageSize(uri);
    }

    public void loadIfEmpty() {
        // Asks only for the first page, and only while the list is empty and more pages are
        // allowed.
        if (hasMore && getCount() == 0 && !pageRequests.isEmpty()) {
            // a failed request is finished, so it must not block asking for the same page again
            if (error != null) {
                currentRequest = null;
            }
            clearError();
            Logger.log("startLoad%s", "load");
            requestPage(pageRequests.get(0));
        }
    }

    public void refresh() {
        if (pageRequests == null || pageRequests.size() <= 0) {
            return;
        }

        // Keeps the first page request and drops all later ones; the existing items stay visible
        // until onDataLoaded sees refreshing.
        refreshing = true;
        currentRequest = null;
        hasMore = true;
        requestOffset = 0;
        initialRequest = pageRequests.get(0);
        pageRequests.clear();
        pageRequests.add(initialRequest);

        clearError();

        Logger.log("startLoad%s", "refresh");
        requestPage(pageRequests.get(0));
    }

    /**
     * Switches to a new source: it clears the items, extras and page requests and immediately
     * fetches the new URI's first page.
     */
    public void load(Uri uri) {
        currentRequest = null;
        hasMore = true;
        requestOffset = 0;
        extras.clear();
        initialRequest = new PageRequest(0, uri);
        pageRequests.clear();
        pageRequests.add(initialRequest);
        items.clear();
        loadIfEmpty();
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public D getItem(int position) {
        if (position < 0) {
            throw new IllegalArgumentException(String.format("Can't return an item with negative index:%d", position));
        }

        D result = null;

        lastPosition = position;

        if (position < getCount()) {
            result = items.get(position);

            Logger.log("qq==requestMoreItemsIfNoRequestExists==0>>0>>>" + prefetchEnabled + " " + hasMore + " " + (getCount() - position));
            // Prefetches once fewer than 5 items remain at or after this position: with 40 items,
            // position 36 gives 4 and requests the last queued page.
            if (prefetchEnabled && hasMore && getCount() - position < 5 ) {
                Logger.log("qq==requestMoreItemsIfNoRequestExists==0>>>>>");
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

                Logger.log("qq==requestMoreItemsIfNoRequestExists==1>>>>>");
                requestPage(request);
            }

        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    public interface LoadStateListener {
        public void onLoadStateChanged(boolean success, boolean hasMore, int total);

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
