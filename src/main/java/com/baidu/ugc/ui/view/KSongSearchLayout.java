/*
 * Drives a song search box with a suggestion list and a results panel. Typing records the text as
 * the pending keyword and asks KSongSugManager for suggestions, and an answer is shown only if it
 * matches the keyword still pending. Choosing a suggestion or pressing the keyboard's search key
 * clears the pending keyword, switches to the results panel and starts a KSongSearchResultLayout
 * search of type 1 or 2. switchState decides which of the two panels is visible. A host
 * SearchListener supplies the activity and page fields for event reports, and it hears when music
 * should stop and when search mode starts or ends.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.adapter.KSongSearchResultAdapter;
import com.baidu.ugc.feature.music.bean.MusicSugBean;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.adapter.KSongSugAdapter;
import com.baidu.ugc.ui.manager.KSongSugManager;
import com.baidu.ugc.utils.KeyboardUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索控制（KSongSearchLayout）
 */
public class KSongSearchLayout extends LinearLayout implements View.OnClickListener,
        OnItemClickListener, KSongSearchResultLayout.ResultListener {

    /**
     * Fetches suggestions for each typed keyword; its answers arrive through the listener built in
     * setupListeners.
     */
    private KSongSugManager searchController;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView cancelButton;
    private LinearLayout searchLayout;
    private KSongSearchResultLayout resultLayout;
    private RecyclerView suggestRecycler;
    private LinearLayoutManager suggestLayoutManager;
    private KSongSugAdapter suggestAdapter;
    /**
     * The last accepted suggestion list. onItemClick indexes it by the clicked row's position, so
     * it has to stay the same list the adapter shows.
     */
    private List<MusicSugBean> suggestions;

    /**
     * When false, the next text change is skipped once and the flag goes back to true. onItemClick
     * clears it so that filling the box with a chosen suggestion neither requests new suggestions
     * nor stops music.
     */
    private boolean suppressTextWatch = true;

    /** Keyword of the suggestion lookup whose answer may still be shown; null when none. */
    private String pendingSugKeyword;

    // callback
    private SearchListener searchListener;

    /**
     * Hides the keyboard as soon as the user starts dragging the suggestion list. The activity
     * comes from the listener, so nothing happens until a SearchListener is set.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (searchListener != null) {
                    KeyboardUtils.hideKeyboard(BaseActivity.getActivityFromContext(searchListener.getActivity()));
                }
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // A skip uses up the flag, so only the one change made by onItemClick's setText is
            // ignored.
            if (!suppressTextWatch) {
                suppressTextWatch = true;
                return;
            }
            // Null or empty text hides both panels and empties the result data.
            if (charSequence == null || charSequence.length() == 0) {
                clearButton.setVisibility(View.GONE);
                switchState(6);
                resultLayout.clearMusicList();
            } else {
                if (clearButton.getVisibility() == View.GONE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (cancelButton.getVisibility() != View.VISIBLE) {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                if (searchController != null) {
                    // Stored before the request so the response callback can drop answers for
                    // older text. For example, typing "ab" then "abc" leaves "abc" pending, and a
                    // late answer for "ab" is ignored.
                    pendingSugKeyword = charSequence.toString();
                    searchController.request(pendingSugKeyword);
                }
            }
            // Runs for every change that is not skipped, including clearing the box.
            if (searchListener != null) {
                searchListener.onStopMusic();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 搜索框输入状态
     */
    private void switchState(int state) {
        // States 1 and 2 hide the search bar and state 3 shows it. State 4 shows suggestions over
        // results, 5 shows results over suggestions, and 6 hides both. Panels are made INVISIBLE
        // rather than GONE, so they keep their space.
        switch (state) {
            case 1:
                searchLayout.setVisibility(View.GONE);
                break;
            case 2:
                searchLayout.setVisibility(View.GONE);
                break;
            case 3:
                searchLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (resultLayout.getVisibility() == View.VISIBLE) {
                    resultLayout.setVisibility(View.INVISIBLE);
                }
                if (suggestRecycler.getVisibility() != View.VISIBLE) {
                    suggestRecycler.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                if (suggestRecycler.getVisibility() == View.VISIBLE) {
                    suggestRecycler.setVisibility(View.INVISIBLE);
                }
                if (resultLayout.getVisibility() != View.VISIBLE) {
                    resultLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                if (suggestRecycler.getVisibility() == View.VISIBLE) {
                    suggestRecycler.setVisibility(View.INVISIBLE);
                }
                if (resultLayout.getVisibility() == View.VISIBLE) {
                    resultLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // Every call, even with a value no case matches, tells the host to dismiss its loading
        // indicator.
        if (this.searchListener != null) {
            searchListener.dismissLoading();
        }
    }

    private View.OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus hides both panels and the keyboard. Gaining focus stops music, shows
            // Cancel, keeps both panels hidden until suggestions arrive, opens the keyboard,
            // enters search mode and reports a search-box click.
            if (!hasFocus) {
                switchState(6);
                KeyboardUtils.hideSoftInput(getContext(), view);
            } else {
                if (searchListener != null) {
                    searchListener.onStopMusic();
                }
                cancelButton.setVisibility(View.VISIBLE);
                switchState(6);
                KeyboardUtils.showSoftInput(getContext(), view);
                if (searchListener != null) {
                    searchListener.onSearchModeChanged(true);
                }
                reportEvent("click", "search_box", null);
            }
        }
    };

    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            // Returns true for the search action even when the text is empty, so the key is
            // consumed without a search; other actions are left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(getContext());
                String keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // With no pending keyword, any suggestion answer still on its way is dropped
                    // and cannot cover the results.
                    pendingSugKeyword = null;
                    switchState(5);
                    resultLayout.clearMusicList();
                    // Type 2 makes KSongSearchResultLayout report the first page with source
                    // "button".
                    resultLayout.search(keyword, 2);
                }
                return true;
            }
            return false;
        }
    };

    public KSongSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_capture_ksong_search, this);
        // Views must be found before setupListeners attaches anything to them.
        findViews();
        setupListeners();
    }

    private void setupListeners() {
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.clearFocus();
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnFocusChangeListener(focusListener);
        searchEdit.setOnEditorActionListener(editorListener);
        suggestAdapter = new KSongSugAdapter(getContext());
        suggestAdapter.setOnItemClickListener(this);
        suggestLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        suggestRecycler.setAdapter(suggestAdapter);
        suggestRecycler.addOnScrollListener(scrollListener);
        suggestRecycler.setLayoutManager(suggestLayoutManager);
        resultLayout.setSearchResultListener(this);
        // An answer is applied only if it succeeded, is for the keyword still pending, and is
        // non-empty. An accepted list replaces suggestions, refreshes the adapter and shows the
        // suggestion panel (state 4).
        searchController = new KSongSugManager(new KSongSugManager.KSongSugListener() {
            @Override
            public void onResponse(boolean isSuccess, String name, ArrayList<MusicSugBean> list) {
                // An empty answer keeps the suggestions shown before.
                if (isSuccess && name != null && name.equals(pendingSugKeyword)
                        && list != null && list.size() > 0) {
                    suggestions = list;
                    suggestAdapter.setSugList(list);
                    suggestAdapter.notifyDataSetChanged();
                    switchState(4);
                }
            }
        });
    }

    private void findViews() {
        searchEdit = (EditText)findViewById(UgcResourceIds.search_edit_text);
        clearButton = (ImageView)findViewById(UgcResourceIds.music_edit_clean);
        cancelButton = (TextView)findViewById(UgcResourceIds.music_search_cancel);
        searchLayout = (LinearLayout)findViewById(UgcResourceIds.search_layout);
        resultLayout = (KSongSearchResultLayout)findViewById(UgcResourceIds.music_search_layout);
        suggestRecycler = (RecyclerView)findViewById(UgcResourceIds.music_sug_recycler);
    }

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        // Acts only on a suggestion row whose position is still inside the stored list.
        if (id == UgcResourceIds.sug_item_layout && resultLayout != null && suggestions != null && suggestions.size() > position) {
            // Dropping the pending keyword stops a late suggestion answer from switching back to
            // state 4 over the results.
            pendingSugKeyword = null;
            switchState(5);
            KeyboardUtils.hideSoftInput(getContext(), view);
            // With an empty suggestion name, the results panel is shown with its previous data and
            // no search starts.
            if (!TextUtils.isEmpty(suggestions.get(position).name)) {
                // Without this, setText would run the text watcher, which would request
                // suggestions for the chosen name and stop music.
                suppressTextWatch = false;
                searchEdit.setText(suggestions.get(position).name);
                // Puts the cursor after the name, for example at 5 for a five-character name.
                searchEdit.setSelection(suggestions.get(position).name.length());
                resultLayout.clearMusicList();
                // Type 1 makes the first result page be reported with source "sug".
                resultLayout.search(suggestions.get(position).name, 1);
            }
        }
    }

    @Override
    public void reportResults(List<AbstractMap.SimpleEntry<String, String>> results) {
        // Forwards the first-page result params as a "display" event on "search_result".
        reportEvent("display", "search_result", results);
    }

    @Override
    public Context getActivity() {
        // Returns null until a SearchListener is set.
        if (this.searchListener != null) {
            return this.searchListener.getActivity();
        }
        return null;
    }

    /**
     * Sends a report only when both a SearchListener and the SDK's report callback exist. Page
     * fields come from the listener, and the previous location comes from the SDK start data.
     */
    public void reportEvent(String action, String target, List<AbstractMap.SimpleEntry<String, String>> params) {
        if (searchListener == null) {
            return;
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(action, target,
                    searchListener.getPageFrom(), searchListener.getPageType(), null, searchListener.getPageSource(), searchListener.getPageId(),
                    UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (UgcResourceIds.music_edit_clean == id) {
            // Runs the text watcher's empty path, which hides the clear button and both panels;
            // pending suggestion requests are then dropped. Focus and search mode stay as they
            // are.
            searchEdit.setText("");
            if (searchController != null) {
                searchController.clearRequest();
            }
        } else if (UgcResourceIds.music_search_cancel == id) {
            // The buttons are hidden before the text is cleared. setText("") then runs the text
            // watcher (state 6, results cleared), clearFocus runs the focus-loss path, and the
            // search mode ends, so the content shows again.
            clearButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(getContext(), view);
            searchEdit.setText("");
            searchEdit.clearFocus();
            if (searchListener != null) {
                searchListener.onSearchModeChanged(false);
            }
            if (searchController != null) {
                searchController.clearRequest();
            }
        } else if (UgcResourceIds.search_edit_text == id) {
            // A tap on the box itself is reported as a search-box click.
            reportEvent("click", "search_box", null);
        }
    }

    /**
     * Stops the results search and drops pending suggestion requests. cancelLoading also releases
     * the result searcher.
     */
    public void reset() {
        if (resultLayout != null) {
            resultLayout.cancelLoading();
        }
        if (searchController != null) {
            searchController.clearRequest();
        }
    }

    /**
     * Hands the music to the results adapter as the selected one.
     */
    public void addMusicData(MusicData musicData) {
        if (resultLayout != null) {
            resultLayout.addMusicData(musicData);
        }
    }

    public void setOnItemClickListener(KSongSearchResultAdapter.MusicItemClickListener itemClickListener) {
        if (resultLayout != null) {
            resultLayout.setOnItemClickListener(itemClickListener);
        }
    }

    public void setSearchListener(final SearchListener listener) {
        // The listener is stored before reportEvent runs, because reportEvent does nothing without
        // one. Each call reports a "display" event for the search box.
        this.searchListener = listener;
        reportEvent("display", "search_box", null);
    }

    /**
     * Host of the search box: it supplies the activity and page fields for reports and receives
     * search-mode, stop-music and loading callbacks.
     */
    public interface SearchListener {
        /**
         * true once the search box takes the focus (the results cover the content), false when
         * Cancel ends the search.
         */
        void onSearchModeChanged(boolean enable);

        String getPageFrom();

        String getPageType();

        String getPageSource();

        String getPageId();

        /**
         * Used to hide the keyboard on suggestion drags and, through
         * KSongSearchLayout.getActivity, to check that the activity is alive before results are
         * applied.
         */
        Context getActivity();

        /** The user types: the song that plays stops. */
        void onStopMusic();

        /**
         * Called after every switchState.
         */
        void dismissLoading();
    }
}
