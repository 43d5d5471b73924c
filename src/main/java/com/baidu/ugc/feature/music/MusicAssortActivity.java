/*
 * Shows the music found in one category or list and lets the user go back. It is started either
 * with a serialized menu bean or with a list id and title. In initData, the menu bean, when
 * present, sets the title and starts a category search in the search layout; otherwise the list id
 * does. The search layout's adapter is refreshed and cleared on each resume, and its playback is
 * reset on each pause.
 */
package com.baidu.ugc.feature.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.capture.R;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.bean.MusicMenuBean;
import com.baidu.ugc.ui.activity.BaseActivity;

import org.json.JSONObject;

public class MusicAssortActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;

    /**
     * Public, and set in findViews; the lifecycle methods check it for null before use.
     */
    public MusicSearchLayout searchLayout;

    /**
     * 音乐来源类型
     */
    public int sourceType;

    /**
     * The bean is cast to MusicMenuBean, so callers must pass that subtype or a ClassCastException
     * is thrown.
     */
    public static void startWithMenu(Activity context, MusicBaseBean musicMenuBean,
                                     int sourceType) {
        Intent intent = new Intent(context, MusicAssortActivity.class);
        MusicMenuBean menuBean = (MusicMenuBean) musicMenuBean;
        intent.putExtra("music_menu_bean", MusicMenuBean.toJSON(menuBean));
        intent.putExtra("source_type", sourceType);
        context.startActivity(intent);
    }

    public static void startWithParams(Context context, String pageTab, String pageTag, String preLoc,
                                String listId, String menuName) {
        Intent intent = new Intent(context, MusicAssortActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("pre_tab", pageTab);
        intent.putExtra("pre_tag", pageTag);
        intent.putExtra("pre_loc", preLoc);
        intent.putExtra("List_id", listId);
        intent.putExtra("title", menuName);
        context.startActivity(intent);
    }

    @Override
    protected boolean needLightStatusBar() {
        return false;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.ugc_capture_black;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTab = "video_music_class";
        if (getIntent() != null) {
            // This first value comes from the "pretab" extra; initData later replaces it whenever
            // "pre_tab" is non-empty.
            preTab = getIntent().getStringExtra("pretab");
        }
        setContentView(R.layout.ugc_music_activity_search_layout);
        initPage();
    }

    @Override
    protected void findViews() {
        backButton = (ImageView) findViewById(R.id.music_assort_search_back);
        titleView = (TextView) findViewById(R.id.music_assort_search_title);
        searchLayout = (MusicSearchLayout)findViewById(R.id.music_assort_search_layout);
    }

    @Override
    protected void initData() {
        // Each of these three extras overrides the inherited field only when non-empty, so an
        // empty one keeps the earlier value.
        String preTab = getIntent().getStringExtra("pre_tab");
        if (!TextUtils.isEmpty(preTab)) {
            this.preTab = preTab;
        }

        String preTag = getIntent().getStringExtra("pre_tag");
        if (!TextUtils.isEmpty(preTag)) {
            this.preTag = preTag;
        }

        String preLoc = getIntent().getStringExtra("pre_loc");
        if (!TextUtils.isEmpty(preLoc)) {
            this.preLoc = preLoc;
        }

        String menuBeanJson = getIntent().getStringExtra("music_menu_bean");
        String listId = getIntent().getStringExtra("List_id");

        sourceType = MusicMenuActivity.sourceType;
        searchLayout.setPageParams(getPageSource(), sourceType);
        // A menu bean takes priority over a list id; a bean whose name is empty starts no search
        // at all.
        if (!TextUtils.isEmpty(menuBeanJson)) {
            try {
                MusicMenuBean menuBean = MusicMenuBean.parseBean(new JSONObject(menuBeanJson));
                if (null != menuBean && !TextUtils.isEmpty(menuBean.getName())) {
                    titleView.setText(menuBean.getName());
                    searchLayout.setCatName(menuBean.getName());
                    // The numeric id is turned into a string, so an id of 12 searches category
                    // "12".
                    searchLayout.searchByCategory(menuBean.getmID() + "");
                }
            } catch (Exception e) {
                // A JSON parse failure is only printed, which leaves the title empty and starts no
                // search.
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(listId)){
            String title = getIntent().getStringExtra("title");
            // Appending "" makes a missing title show as the text "null" instead of failing.
            titleView.setText(title + "");
            searchLayout.setCatName(title + "");
            searchLayout.searchByCategory(listId + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != searchLayout) {
            // The adapter is refreshed and then cleared on every resume.
            searchLayout.refreshAdapter();
            searchLayout.clearAdapterItems();
        }
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_assort_search_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != searchLayout) {
            // Playback is reset when the page leaves the foreground.
            searchLayout.resetPlayback();
        }
    }
}
