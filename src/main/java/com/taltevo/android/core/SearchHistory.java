package com.taltevo.android.core;

import android.content.Context;

import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.TagBean;

import java.util.ArrayList;

/**
 * Keeps a newest-first search history of up to ten tag names as one preference string, with every
 * entry followed by the separator. Also runs a tag search and, when enabled, a member search for
 * the same key. load wires both loaders to one callback, and loadState merges their outcomes, so
 * the caller hears once when both finish or once on the first error. historyCount, used to cap the
 * history, is set only by getTags, addTag and clearTags.
 */
public class SearchHistory {

    private final String separator = "&zypk&";
    private HeaderedListRequest<TagBean> tagLoader;
    private HeaderedListRequest<MemberBean> memberLoader;
    private Context context;
    private String historyKey;
    private int historyCount;
    private int loadState;      // 0  开始    1 完成一个      2 完成所有     -1 出错

    public SearchHistory(Context c, boolean supportUserSearch) {
        context = c;
        tagLoader = ApiRequests.buildTagSearchRequest();

        if (supportUserSearch) {
            memberLoader = ApiRequests.buildUserSearchRequest();
            historyKey = "search_tags";
        } else {
            historyKey = "create_search_tags";
        }
    }

    public HeaderedListRequest<TagBean> getTagLoader() {
        return tagLoader;
    }

    public void addTag(TagBean tb) {
        String history = ConfigPreferences.getString(context, historyKey, "");
        StringBuilder sb = new StringBuilder(history);
        // historyCount starts at 0 and is learned by getTags, so the cap only reflects the stored
        // list after getTags has run.
        if (historyCount<10) {
            historyCount += 1;
        } else {        // remove trailing,  keep 10
            // Drops the oldest entry by deleting the first character of the trailing separator and
            // then cutting after the last full separator. For example, "x&zypk&y&zypk&" becomes
            // "x&zypk&".
            history = sb.deleteCharAt(sb.length()-separator.length()).substring(0, sb.lastIndexOf(separator)+separator.length());
        }
        String name = tb.toString();
        // Moves the name to the front and removes any earlier copy. For example, adding "b" to
        // "a&zypk&b&zypk&" gives "b&zypk&a&zypk&".
        String newHis = name+separator+(separator+history).replace(separator+name+separator, separator).substring(separator.length());
        ConfigPreferences.putString(context, historyKey, newHis);
    }

    public void load(final ListCallback callback) {
        // With tags only, the caller's callback is used directly, without loadState.
        if (memberLoader==null) {
            tagLoader.setLoadListener(callback);
        } else {
            tagLoader.setLoadListener(new ListCallback() {
                @Override
                public void onLoadComplete() {
                    // The first completion steps 0 to 1; the second steps to 2 and tells the
                    // callback.
                    if (loadState==0) {
                        loadState = 1;
                    } else if (loadState==1) {
                        loadState = 2;
                        callback.onLoadComplete();
                    }
                }

                @Override
                public void onLoadError(Throwable throwable) {
                    // The first error sets -1 and tells the callback; later errors and
                    // completions are ignored.
                    if (loadState!=-1) {
                        loadState = -1;
                        callback.onLoadError(throwable);
                    }
                }
            });
            // Shares loadState with the tag listener, so whichever loader finishes second reports
            // completion.
            memberLoader.setLoadListener(new ListCallback() {
                @Override
                public void onLoadComplete() {
                    if (loadState==0) {
                        loadState = 1;
                    } else if (loadState==1) {
                        loadState = 2;
                        callback.onLoadComplete();
                    }
                }

                @Override
                public void onLoadError(Throwable throwable) {
                    if (loadState!=-1) {
                        loadState = -1;
                        callback.onLoadError(throwable);
                    }
                }
            });
        }
    }

    public void search(String key) {
        // Reset before starting both loads, so outcomes from the previous search state no longer
        // count.
        loadState = 0;
        // Cancel and then reset drop the old request and its headers, so only this key's header is
        // sent.
        tagLoader.cancel();
        tagLoader.reset();
        tagLoader.addHeader("key", key);
        tagLoader.startLoad();
        if (memberLoader!=null) {
            memberLoader.cancel();
            memberLoader.reset();
            memberLoader.addHeader("key", key);
            memberLoader.startLoad();
        }
    }

    public HeaderedListRequest<MemberBean> getMemberLoader() {
        return memberLoader;
    }

    public int getCount() {
        return memberLoader==null?tagLoader.getCount():tagLoader.getCount()+memberLoader.getCount();
    }

    public ArrayList<TagBean> getTags() {
        ArrayList<TagBean> tags = new ArrayList<>();
        String tagString = ConfigPreferences.getString(context, historyKey, "");
        // Any stored value without a separator is treated as no history.
        if (!tagString.contains(separator)) tagString = "";

        int length = tagString.length();
        if (length > 0) {
            // Strips the trailing separator before splitting, so no empty last entry appears.
            String[] names = tagString.substring(0, length - separator.length()).split(separator);
            historyCount = names.length;
            for (int i = 0; i < historyCount; i++) {
                tags.add(new TagBean(names[i]));
            }
        }
        return tags;
    }

    public void clearTags() {
        ConfigPreferences.putString(context, historyKey, "");
        historyCount = 0;
    }
}
