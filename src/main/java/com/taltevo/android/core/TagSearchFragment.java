/*
 * Drives a tag search screen where the search box switches between a list of previously chosen
 * tags and a live result list, fed by a SearchHistory whose tag and member loaders back a
 * TagMemberAdapter. onCreateView binds views, then readArguments builds the searcher, history list
 * and result adapter. onViewCreated later attaches listeners, so bindListeners relies on
 * tagSearcher and historyTags already existing. Choosing a tag puts it at the top of a history
 * capped at ten entries. It then either hands the tag to a VideoPicker to start the camera or
 * opens the tag screen, depending on the click2video argument.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.activity.NewTagActivity;
import com.taltevo.android.activity.TagActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.TagBean;

import java.util.ArrayList;

public class TagSearchFragment extends BaseNavFragment implements View.OnClickListener {

    /**
     * Created in readArguments; onActivityResult forwards results to it, and the new-tag button
     * launches through it so that result comes back here.
     */
    private VideoPicker versusHelper;
    private EditText searchEdit;
    private View cancelButton;
    private ListView tagListView;
    private ListView historyListView;

    private ImageView clearButton;
    /**
     * Holds the last text that passed the length check and was searched; it is reset to an empty
     * string when the box is cleared.
     */
    private String keyword;
    private ViewStub emptyStub;
    private View emptyView;
    private View historyFooter;
    private HistoryTagAdapter historyAdapter;

    /**
     * Touch-down coordinates are kept between events so that onTouch can compare a later move
     * against them.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Both flags come from the arguments bundle and stay false when no bundle is given.
     */
    private boolean clickToVideo;
    private boolean searchWithUser;
    private SearchHistory tagSearcher;
    /**
     * Holds the list returned by tagSearcher.getTags() and is changed in place; HistoryTagAdapter
     * reads it directly, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<TagBean> historyTags;
    /**
     * Used as the upper bound on keyword length: text longer than 20 characters triggers no
     * search.
     */
    private int pageSize = 20;

    public TagSearchFragment() {
    }

    private void bindViews(View view) {
        emptyStub = view.findViewById(R.id.vs_empty);
        cancelButton = view.findViewById(R.id.btn_cancel);
        historyListView = view.findViewById(R.id.lv_history);
        tagListView = view.findViewById(R.id.lv_tags);
        clearButton = view.findViewById(R.id.ic_close);
        searchEdit = view.findViewById(R.id.et_search);
    }

    /**
     * Asks the input method manager to hide the keyboard for the search box's window and again for
     * whichever view currently holds focus, since focus may have moved away from the search box.
     */
    private void hideKeyboard(EditText et, Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(et.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        View v = a.getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void openUser(MemberBean bean) {
        UserInfoActivity.start(getActivity(), bean.getMid());
    }

    /**
     * Persists the tag through tagSearcher, then moves it to the front of the in-memory history.
     * The size is read before remove(bean), which uses TagBean's equals. A repeat is removed and
     * re-added, so the count stays the same. When the tag is absent and ten or more entries exist,
     * the last one is dropped: with 10 entries, a new tag removes index 9 and then adds at 0,
     * leaving 10.
     */
    private void selectTag(TagBean bean) {
        tagSearcher.addTag(bean);
        int pos = historyTags.size();
        if (!historyTags.remove(bean) && pos >= 10) {
            //不在列表中，并且达到上限
            historyTags.remove(pos - 1);
        }
        historyTags.add(0, bean);

        // The adapter and footer are created here only when history was empty at startup. After
        // that, later picks just refresh the list and re-show the footer that the clear action
        // hides.
        if (historyAdapter == null) {
            historyFooter = LayoutInflater.
                    from(getContext()).
                    inflate(R.layout.layout_history_tag_footer,
                            historyListView, false);
            historyListView.addFooterView(historyFooter);
            historyAdapter = new HistoryTagAdapter();
            historyListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
            historyFooter.setVisibility(View.VISIBLE);
        }

        // With click2video the tag id and name go to the video picker before the camera starts;
        // otherwise the tag screen opens.
        if (clickToVideo) {
            versusHelper.setTagInfo(0, bean.getId(), bean.getName());
            versusHelper.startCamera(true);
        } else {
            TagActivity.start(getActivity(), bean.getId(), bean.getName());
        }
    }

    private void search(String keyword) {
        tagSearcher.search(keyword);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text hides the history list and any stale empty view, but a search runs only
                // for 2 to 20 characters. A single character such as "a" therefore hides history
                // without querying. Empty text resets keyword, hides the results and shows history
                // again.
                int length = s.length();
                if (length > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    historyListView.setVisibility(View.GONE);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (length > 1 && length <= pageSize) {
                        keyword = s.toString();
                        search(keyword);
                    }
                } else {
                    keyword = "";
                    clearButton.setVisibility(View.INVISIBLE);
                    tagListView.setVisibility(View.GONE);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    historyListView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Results stay hidden until a load completes; onLoadComplete makes them visible.
        tagListView.setVisibility(View.GONE);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the last history entry belong to the footer added with
                // addFooterView. Tapping it clears the stored history and the in-memory list and
                // hides the footer.
                if (position < historyTags.size()) {
                    selectTag(historyTags.get(position));
                } else {
                    //delete
                    tagSearcher.clearTags();
                    historyTags.clear();
                    historyAdapter.notifyDataSetChanged();
                    historyFooter.setVisibility(View.GONE);
                }
            }
        });
        // Each completed load shows the result list. With zero results, the empty-view stub is
        // inflated once, using a layout chosen by searchWithUser, and later calls only toggle its
        // visibility. A ViewStub can be inflated only once, so the emptyView null check guards it.
        // Only the tag-only layout gets its new-tag button wired to onClick.
        tagSearcher.load(new ListCallback() {
            @Override
            public void onLoadComplete() {
                tagListView.setVisibility(View.VISIBLE);
                if (tagSearcher.getCount() == 0) {
                    if (emptyView == null) {
                        emptyStub.setLayoutResource(searchWithUser ? R.layout.layout_user_tag_search_empty : R.layout.layout_tag_search_empty);
                        emptyView = emptyStub.inflate();
                        if (!searchWithUser) {
                            emptyView.findViewById(R.id.btn_new_tag).setOnClickListener(TagSearchFragment.this);
                        }
                    }
                    emptyView.setVisibility(View.VISIBLE);
                } else if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadError(Throwable e) {
                // The empty view appears on error only if an earlier empty result already inflated
                // it; otherwise nothing visible changes.
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action or the Enter key only dismisses the keyboard and consumes the
                // event, because searching already happens as the text changes.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyboard(searchEdit, getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Must run after bindViews, because it sets the hint and adapters on the bound views. The
     * searcher is built even without arguments, with searchWithUser false.
     */
    private void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            clickToVideo = b.getBoolean("click2video", false);
            searchWithUser = b.getBoolean("searchWithUser", false);
            if (searchWithUser) {
                searchEdit.setHint("搜索用户和话题");
            }
        }
        tagSearcher = new SearchHistory(getContext(), searchWithUser);
        historyTags = tagSearcher.getTags();
        // The history footer and adapter are created here only when stored history is non-empty;
        // otherwise selectTag creates them on the first pick.
        if (historyTags.size() > 0) {
            historyFooter = LayoutInflater.
                    from(getContext()).
                    inflate(R.layout.layout_history_tag_footer,
                            historyListView, false);
            historyListView.addFooterView(historyFooter);
            historyAdapter = new HistoryTagAdapter();
            historyListView.setAdapter(historyAdapter);
        }
        TagMemberAdapter adapter = new TagMemberAdapter(getContext(),
                tagSearcher.getTagLoader(), tagSearcher.getMemberLoader());
        tagListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TagMemberAdapter.TagMemberListener() {
            @Override
            public void onTagClick(TagBean bean) {
                selectTag(bean);
            }

            @Override
            public void onMemberClick(MemberBean bean) {
                openUser(bean);
            }
        });
        versusHelper = new VideoPicker(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        versusHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * btn_new_tag exists only in the tag-only empty layout. Its intent carries the current search
     * text under "search_tag" and is launched through versusHelper, so the result arrives via
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                getActivity().finish();
                break;
            case R.id.ic_close:
                searchEdit.setText("");
                break;
            case R.id.btn_new_tag:
                String tag = searchEdit.getText().toString();
                Intent intent = new Intent(getActivity(), NewTagActivity.class);
                intent.putExtra("search_tag", tag);
                versusHelper.launchForResult(intent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_search_tag, container, false);
        bindViews(view);
        readArguments();
        return view;
    }

    /**
     * Reads historyTags live rather than a copy, so its count and items follow every change to
     * that list. Each row formats the tag name with the tag_format string.
     */
    public class HistoryTagAdapter extends BaseAdapter {
        LayoutInflater inflater;
        private String formatText;

        HistoryTagAdapter() {
            inflater = LayoutInflater.from(getContext());
            formatText = getResources().getString(R.string.tag_format);
        }

        @Override
        public int getCount() {
            return historyTags.size();
        }

        @Override
        public Object getItem(int position) {
            return historyTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and inflated only when no convertView is supplied.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_history_tag_item, parent, false);
            }
            TextView tView = convertView.findViewById(R.id.tv_tag);
            tView.setText(String.format(formatText, historyTags.get(position).getName()));
            return convertView;
        }
    }

    /**
     * Records the touch-down point and hides the keyboard on a move that is more vertical than
     * horizontal. For example, down at (100,100) and a move to (110,160) gives dy 60 > dx 10, so
     * the keyboard is hidden. The event is then passed to the superclass in every case.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float touchMoveX = event.getX();
                float touchMoveY = event.getY();

                if (Math.abs(touchDownY - touchMoveY) > Math.abs(touchDownX - touchMoveX)) {
                    //Y轴移动大于X轴
                    hideKeyboard(searchEdit, getActivity());
                }
                break;
            default:
                break;
        }
        return super.onTouch(v, event);
    }

    /**
     * Listeners are attached here, after onCreateView has bound the views and readArguments has
     * built tagSearcher.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }
}
