/*
 * Timeline page that shows albums built by the shared AiPhotoManager in a two-span grid, where
 * each row takes the span its item returns. In onInitView it registers itself as the manager's
 * listener. It asks for albums when the drawer opens, and on each change callback it moves to the
 * main thread to toggle the empty view and rebuild the adapter. Item clicks and page entry send
 * reports, and a timeline performance report measures how long albums took to appear after the
 * page was entered.
 */
package com.baidu.ugc.localfile.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.aiphoto.AiPhotoManager;
import com.baidu.ugc.bean.AlbumConfig;
import com.baidu.ugc.bean.AlbumMemoryEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.adapter.AlbumListAdapter;
import com.baidu.ugc.localfile.callback.ItemClickListener;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.PreferenceUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalAlbumView extends BaseLocalFileView
        implements ItemClickListener, AiPhotoManager.AiPhotoListener {
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private AlbumListAdapter adapter;
    /**
     * The hosting activity; onInitView requires the context to be a LocalVideoActivity.
     */
    LocalVideoActivity activity;
    TextView emptyView;
    private AiPhotoManager aiPhotoManager;
    /**
     * Time of the last page entry in milliseconds; while it is 0, reportPageEnter has not run and
     * the delayed performance report is skipped.
     */
    public long resumeTime = 0;
    /**
     * Set when a performance report is sent; once it is set, reportPageEnter skips its immediate
     * report.
     */
    boolean perfReported = false;

    public LocalAlbumView(Context context, String reportTab, String reportSource, String reportExtra) {
        super(context, 0);
        this.reportSource = reportSource;
        this.reportExtra = reportExtra;
        // The tab argument is stored as the category, while the tab itself is fixed to timeline.
        this.reportCategory = reportTab;
        this.reportTab = "timeline";
        // initViews binds the recycler and empty views through the overridden initLoadingView
        // before onInitView uses them.
        initViews();
    }

    private void reportVideoClick(String key, int position) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            ArrayList<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>(1);
            list.add(new AbstractMap.SimpleEntry<>("name", key));
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // The JSON carries the manager's album count and smart album count.
                jsonObject.put("self_num", AiPhotoManager.getInstance().getAlbumCount());
                jsonObject.put("stgy_num", AiPhotoManager.getInstance().getSmartAlbumCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                list.add(new AbstractMap.SimpleEntry<>("timeline_mergeinfo", jsonObject.toString()));
            }
            // Positions are reported one-based, so the first item gives "1".
            list.add(new AbstractMap.SimpleEntry<>("pos", String.valueOf(position + 1)));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("video_cover",
                    reportCategory, "timeline", null, reportSource,
                    null, UgcSdk.getInstance().getStartData().mPreLoc, list);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The key joins the row's date and label, so date 2021 and label Trip give 2021Trip; an
        // empty key sends no report.
        String key = adapter.getItems().get(position).date + adapter.getItems().get(position).label;
        if (!TextUtils.isEmpty(key)) {
            reportVideoClick(key, position);
        }
    }

    @Override
    public void onToggled(boolean open) {
        if (open) {
            // Uses the stored ai_model preference, or "{}" when that preference is empty.
            aiPhotoManager.loadAlbums(TextUtils.isEmpty(PreferenceUtils.getString("ai_model")) ? "{}" : PreferenceUtils.getString("ai_model"));
        }
    }

    @Override
    protected int getResourceView() {
        return LayoutIds.fragment_local_album;
    }

    @Override
    protected void onInitView() {
        activity = (LocalVideoActivity) context;
        aiPhotoManager = AiPhotoManager.getInstance();
        // The view registers itself on the shared manager, and release clears this registration.
        aiPhotoManager.setListener(this);
        AlbumConfig albumConfig = new AlbumConfig();
        // The album config takes the start data's memory settings plus the SDK's photo time
        // limits.
        UgcSdk.getInstance().getStartData().albumMemoryEntity.copyTo(albumConfig);
        albumConfig.minDuration = UgcSdk.getInstance().getMinPhotoTimeLimit();
        albumConfig.maxDuration = UgcSdk.getInstance().getMaxPhotoTimeLimit();
        aiPhotoManager.initialize(context.getApplicationContext(), albumConfig);
        adapter = new AlbumListAdapter(activity, emptyView, this);

        gridLayoutManager = new GridLayoutManager(((LocalVideoActivity) context).getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A null row gets span 0; any other row uses its item's getSpanSize, so a
                // PhotoAlbumItem takes half a row and a HeaderAlbumItem a full row.
                if (adapter.getItems().get(position) == null) {
                    return 0;
                } else {
                    return adapter.getItems().get(position).getSpanSize();
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, itemView, parent, state);
                int position = parent.getChildPosition(itemView);
                // px is dpToPx of 1. If that returns 3.0, the first item gets 24 on top, and every
                // item gets 3 left and right and 6 at the bottom.
                double px = DensityUtils.dpToPx(getContext().getResources(), 1.0f);
                if (position == 0) {
                    outRect.top = (int) (px * 8d);
                }
                outRect.left = (int) px;
                outRect.right = (int) px;
                outRect.bottom = (int) (px * 2d);
            }
        });

        // The empty view's initial state comes from the album paths the manager already knows.
        if (aiPhotoManager.getAlbumPaths() == null || aiPhotoManager.getAlbumPaths().size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void onAlbumsChanged(List<String> paths) {
        if (context == null) {
            return;
        }
        // The work is posted to the main looper so that view changes run on the UI thread.
        Looper mainLooper = context.getMainLooper();
        new Handler(mainLooper).post(new Runnable() {
            @Override
            public void run() {
                // Reported only after page entry while the adapter still has no albums. For
                // example, entry at 1000 and a callback at 1350 give time 350; a clock not past
                // resumeTime gives 0.
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && adapter != null
                        && resumeTime > 0 && adapter.getAlbumCount() == 0) {
                    ArrayList<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>(1);
                    long now = System.currentTimeMillis();
                    list.add(new AbstractMap.SimpleEntry<>("time", resumeTime != 0 && now > resumeTime ? Long.toString(now - resumeTime) : "0"));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_timeline_screen", "perf_timeline_screen",
                            reportCategory,
                            reportTab, null, reportSource, reportExtra,
                            UgcSdk.getInstance().getStartData().mPreLoc, list);
                    perfReported = true;
                }
                if (paths != null && paths.size() > 0) {
                    emptyView.setVisibility(GONE);
                } else {
                    emptyView.setVisibility(VISIBLE);
                }

                if (adapter != null) {
                    // Items are rebuilt before the full refresh so the grid and the span lookup
                    // read the new list.
                    adapter.rebuildItems();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onAlbumInfoChanged(String key, LocalAlbumInfo localAlbumInfo) {
        if (context == null) {
            return;
        }
        Looper mainLooper = context.getMainLooper();
        new Handler(mainLooper).post(new Runnable() {
            @Override
            public void run() {
                // A single album's info is applied to the adapter on the main thread.
                adapter.onAlbumUpdated(key, localAlbumInfo);
            }
        });
    }

    @Override
    public void release() {
        // Clearing the listener stops the shared manager from calling back into this view.
        aiPhotoManager.setListener(null);
    }

    @Override
    protected void initLoadingView(View rootView) {
        // Overridden to bind the grid and the empty view; no loading view is set up for this page.
        recyclerView = (RecyclerView) rootView.findViewById(ViewIds.album_menu_recyclerView);
        emptyView = (TextView) rootView.findViewById(ViewIds.no_album_layout);
    }

    @Override
    public void reportPageEnter() {
        super.reportPageEnter();
        // Each page entry bumps the shared album view show count and restarts the timer.
        AlbumMemoryEntity.incrementAlbumViewShowCount();
        resumeTime = System.currentTimeMillis();
        // When albums are already shown at entry and no performance report has been sent yet, a
        // zero time is reported at once.
        if (!perfReported && adapter != null && adapter.getAlbumCount() > 0 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            ArrayList<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>(1);
            list.add(new AbstractMap.SimpleEntry<>("time", "0"));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_timeline_screen", "perf_timeline_screen",
                    reportCategory,
                    reportTab, null, reportSource, reportExtra,
                    UgcSdk.getInstance().getStartData().mPreLoc, list);
            perfReported = true;
        }
    }
}
