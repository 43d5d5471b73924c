/*
 * Shows the search results for one music category under a title bar with a back button. Two static
 * entry points fill the launch Intent. startFromMenu passes a MusicMenuBean serialized to JSON,
 * and startWithTags passes a category id, a title and three statistics tags. initData reads those
 * extras, copies the non-empty tags into the inherited page fields and asks the MusicSearchLayout
 * to search by the category id. The back button finishes the page, and onPause and onResume
 * forward to the search layout.
 */
package com.baidu.ugc.feature.music.actvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.bean.MusicMenuBean;
import com.baidu.ugc.feature.music.widget.MusicSearchLayout;
import com.baidu.ugc.ui.activity.BaseActivity;

import org.json.JSONObject;

/**
 *  分类合集页面
 */
public class MusicAssortActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    public MusicSearchLayout searchLayout;
    public int sourceType;

    public static void startFromMenu(Activity mActivity, MusicBaseBean bean, int sourceType) {
        Intent intent = new Intent(mActivity, MusicAssortActivity.class);
        // The bean travels as a JSON string. The cast requires the passed bean to be a
        // MusicMenuBean at runtime, otherwise it throws ClassCastException.
        intent.putExtra("music_menu_bean", MusicMenuBean.toJSON((MusicMenuBean) bean));
        intent.putExtra("source_type",sourceType);
        mActivity.startActivity(intent);
    }

    public static void startWithTags(Context mContext, String pagetab, String pageid, String pagetag,
                                     String mId, String name) {
        Intent intent = new Intent(mContext, MusicAssortActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an Activity from a context that is not an
        // Activity, such as an application context. An Activity caller keeps the current task.
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The tab goes under "pre_tab", the page id under "pre_tag" and the page tag under
        // "pre_loc", and initData reads them back with the same pairing.
        intent.putExtra("pre_tab",pagetab);
        intent.putExtra("pre_tag",pageid);
        intent.putExtra("pre_loc",pagetag);
        intent.putExtra("List_id", mId);
        intent.putExtra("title", name);
        mContext.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Each tag overrides its inherited field only when it is non-empty. So a "pre_tab" value
        // replaces what onCreate read from "pretab", and an absent one leaves that value in place.
        String pageTab = getIntent().getStringExtra("pre_tab");
        if (!TextUtils.isEmpty(pageTab)) {
            pageSource = pageTab;
        }
        String pageid = getIntent().getStringExtra("pre_tag");
        if (!TextUtils.isEmpty(pageid)) {
            pageId = pageid;
        }
        String pageTag = getIntent().getStringExtra("pre_loc");
        if (!TextUtils.isEmpty(pageTag)) {
            this.pageTag = pageTag;
        }
        String classMenu = getIntent().getStringExtra("music_menu_bean");
        String class_id = getIntent().getStringExtra("List_id");
        // The type comes from MusicMenuActivity's static field and must be set before the search
        // layout is given it on the next line.
        sourceType = MusicMenuActivity.sourceType;
        searchLayout.setSearchSource(getPageSource(), sourceType);
        // When both extras are present, the menu bean takes precedence over "List_id". A JSON
        // parse failure, a null bean or an empty name leaves the title unset and starts no search.
        if (!TextUtils.isEmpty(classMenu)) {
            try {
                MusicMenuBean menuBean = MusicMenuBean.parseBean(new JSONObject(classMenu));
                if (menuBean == null || TextUtils.isEmpty(menuBean.getName())) {
                    return;
                }
                titleView.setText(menuBean.getName());
                searchLayout.setCatName(menuBean.getName());
                searchLayout.searchByClass(menuBean.getmID() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(class_id)) {
            String title = getIntent().getStringExtra("title");
            // Concatenating with an empty string turns a missing title into the text "null" rather
            // than passing null on.
            titleView.setText(title + "");
            searchLayout.setCatName(title + "");
            searchLayout.searchByClass(class_id + "");
        }
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        // These fields must be assigned before initData runs, because initData dereferences
        // titleView and searchLayout without a null check.
        backButton = (ImageView) findViewById(ViewIds.music_assort_search_back);
        titleView = (TextView) findViewById(ViewIds.music_assort_search_title);
        searchLayout = (MusicSearchLayout) findViewById(ViewIds.music_assort_search_layout);
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorRes.ugc_capture_black;
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.music_assort_search_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageFrom = "video_music_class";
        if (getIntent() != null) {
            pageSource = getIntent().getStringExtra("pretab");
        }
        setContentView(LayoutIds.ugc_music_activity_search_layout);
        setupStatusBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a callback that arrives while searchLayout has not yet been
        // assigned by findViews.
        if (searchLayout != null) {
            searchLayout.onShow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchLayout != null) {
            searchLayout.refreshData();
            searchLayout.onHide();
        }
    }
}
