/*
 * Shows every media file (loader index -1) in a four-column grid that loads page by page through
 * AlbumLoaderManager and reports to a LocalVideoView.VideoSelectListener with type 4. onCreateData
 * requests page pageStart of pageSize items and names this view as the loader. onAlbumInfoLoaded
 * appends each non-empty page through appendData and advances pageStart, while onResultMessage
 * ends a request that brought no data. The first request comes from onInitView when storage read
 * permission is held, or from onToggled(true); later ones come from the scroll listener when the
 * last cell is visible, guarded by pageLoading. The entity list is shared with the adapter, and
 * selection state arrives through setSelecteVideoList, updateSelected and onActivityResult.
 */
package com.baidu.ugc.localfile.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.LocalEntity;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.adapter.LocalVideoAdapter;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.localfile.entity.LocalVideoDes;
import com.baidu.ugc.localfile.entity.PhotoSelectConfig;
import com.baidu.ugc.localfile.manager.AlbumLoaderManager;
import com.baidu.ugc.localfile.widget.VideoSpaceDecoration;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAndImageView extends BaseLocalFileView implements LocalVideoAdapter.OnVideoActionListener {
    private LocalVideoAdapter adapter;

    /**
     * Shared with the adapter: a leading LocalVideoDes when showCapture is on, then the loaded
     * items, then one trailing LocalVideoDes that appendData replaces on each page.
     */
    private ArrayList<LocalEntity> entities = new ArrayList<LocalEntity>();

    /**
     * Caller's selection list; its size gates onSelectChanged, and onActivityResult flags its
     * items.
     */
    private ArrayList<LocalAlbumInfo> selectedList = new ArrayList();

    RecyclerView recyclerView;
    TextView noVideoText;
    private LocalVideoView.VideoSelectListener listener;
    /**
     * Overwritten by the main constructor and passed to the adapter; decides whether page one
     * starts with a LocalVideoDes.
     */
    private boolean showCapture = true;
    private boolean firstLoadDone = false;
    /**
     * True from a scroll-triggered request until onAlbumInfoLoaded or onResultMessage clears it.
     */
    private boolean pageLoading = false;

    public LocalVideoAndImageView(@NonNull Context context, String category, String subTab, String source, boolean captureEnabled, int selectModel) {
        super(context, selectModel);
        // showCapture and the report fields are assigned before initViews() runs, and the adapter
        // is later built from them.
        showCapture = captureEnabled;
        reportSource = subTab;
        reportExtra = source;
        reportCategory = category;
        reportTab = "whole";

        initViews();
    }

    /**
     * The layout constructors keep the default report fields and showCapture and do not call
     * initViews().
     */
    public LocalVideoAndImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoAndImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the grid and shows the no-video text; runs when page one comes back empty or without
     * data.
     */
    private void showList() {
        recyclerView.setVisibility(View.GONE);
        noVideoText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading view and requests page pageStart; for page one, onAlbumInfoLoaded hides
     * the view again.
     */
    private void showLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }
        onCreateData();
    }

    private void appendData(Object result) {
        if (null == result) {
            return;
        }
        // Removes the trailing LocalVideoDes from the previous page before adding more, so one
        // stays at the end. Example: [des, a, b, des] plus [c] gives [des, a, b, c, des].
        int lastIndex = entities.size();
        if (lastIndex > 0) {
            entities.remove(lastIndex - 1);
        }
        // Page one clears the list and, with capture on, starts it with a LocalVideoDes, so
        // reloading page one does not duplicate items.
        if (pageStart == 1) {
            entities.clear();

            if (showCapture) {
                entities.add(0, new LocalVideoDes());
            }

        }
        // The cast needs the result to be an ArrayList at runtime.
        entities.addAll((ArrayList<LocalAlbumInfo>) result);
        entities.add(new LocalVideoDes());

        if (null != entities && entities.size() > 0) { //有可选视频
            noVideoText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(entities);
        }
    }

    @Override
    public void onResultMessage(String msg) {
        // Ends a pending request that brought no data. On page one it shows the no-video text and
        // reports type 4; pageStart is kept and the loading view is left as it is.
        ready = true;
        pageLoading = false;

        if (pageStart == 1) {
            showList();
            if (null != listener) {
                listener.onTypeChanged(4);
            }
        }
    }

    @Override
    public void onToggled(boolean visible) {
        // Becoming visible requests page pageStart again, which is the next page once earlier
        // pages have loaded.
        if (visible) {
            showLoading();
        }
    }

    @Override
    public void onSelectChanged(LocalAlbumInfo info) {
        // Forwards while selectedList has at most maxSelectedCount items: with a maximum of 9, a
        // list of 9 still forwards and a list of 10 does not. A null info is passed on as well.
        if (null != listener && selectedList.size() <= LocalVideoActivity.maxSelectedCount) {
            listener.onVideoSelected(info);
        }
    }

    @Override
    public void onItemClick(LocalAlbumInfo entity, int index) {
        if (null != listener) {
            listener.onVideoItemClick(entity, index, 4);
        }
    }

    /**
     * Counts all entities, LocalVideoDes markers included: a front marker, four items and the end
     * marker give 6.
     */
    public int getLocalVideoSize() {
        if (ListUtils.isEmptyList(entities)) {
            return 0;
        }

        return entities.size();
    }

    @Override
    protected int getResourceView() {
        return R.layout.fragment_local_image;
    }


    @Override
    protected void onCreateData() {
        // The page number goes in through setSelectMode and the page size through setMaxCount;
        // nothing is requested while context is null.
        PhotoSelectConfig.Builder builder = new PhotoSelectConfig.Builder();
        builder.setIndex(-1); // 表示获取所有媒体文件
        builder.setGroupKey(bucketId);
        builder.setSelectMode(pageStart);
        builder.setMaxCount(pageSize);
        builder.setLoader(this);

        if (null != context) {
            PhotoSelectConfig config = builder.build();
            AlbumLoaderManager.getInstance().load(context, config);
        }
    }


    @Override
    protected void onInitView() {
        super.onInitView();

        // On API 23 and up the first load runs only if storage read permission is granted;
        // otherwise it waits for onToggled(true).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                showLoading();
            }
        } else {
            showLoading();
        }
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        // With no context, the views and the adapter stay null.
        if (null == context) {
            return;
        }

        recyclerView = view.findViewById(R.id.local_video_item_recyclerView);
        noVideoText = view.findViewById(R.id.no_video_layout);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter shares entities and is told about showCapture; loadState sets its selection
        // mode.
        adapter = new LocalVideoAdapter(context, entities, this, reportCategory, reportTab, showCapture);
        adapter.setSelectMode(loadState);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);

        recyclerView.addItemDecoration(new VideoSpaceDecoration(8));

        recyclerView.setLayoutManager(layoutManager);
        // View type 3 fills all four columns; every other type takes one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 3 ? 4 : 1;
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when the last item is visible, unless a page load is
                // still pending.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // With 12 items a load starts only once position 11 is visible; -1 means nothing
                // is visible.
                if (lastPosition == -1 || lastPosition != layoutManager.getItemCount() - 1) {
                    return;
                }
                if (pageLoading) {
                    return;
                }
                pageLoading = true;

                onCreateData();
            }
        });
    }

    /**
     * Album group lists are not used here.
     */
    @Override
    public void onAlbumListLoaded(List<LocalAlbumGroup> result) {

    }

    @Override
    public void onAlbumInfoLoaded(List<LocalAlbumInfo> result) {
        // Both flags are cleared before the result is handled, so scrolling can send another
        // request.
        ready = true;
        pageLoading = false;
        // Only page one hides the loading view; type 4 and load_whole are reported once, on the
        // first page-one result.
        if (pageStart == 1) {
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }

            if (!firstLoadDone) {
                if (null != listener) {
                    listener.onTypeChanged(4);
                }
                reportNotice("load_whole", null);
                firstLoadDone = true;
            }
        }

        // pageStart advances only when items arrive, so after an empty page a later scroll repeats
        // the same page; an empty page one shows the no-video text.
        if (!ListUtils.isEmptyList(result)) {
            appendData(result);
            pageStart++;
        } else {
            if (pageStart == 1) {
                showList();
            }
        }
    }

    public void setOnSelectVideoClickListener(LocalVideoView.VideoSelectListener listener) {
        this.listener = listener;
    }

    public void setSelecteVideoList(AlbumArrayList<LocalAlbumInfo> list) {
        // Keeps the caller's list object and hands it to the adapter without a redraw;
        // updateSelected does redraw.
        selectedList = list;
        if (null != adapter) {
            adapter.setSelectedAlbums(list);
        }
    }

    public void setAlbumMode(boolean flag) {
        // Needs the adapter; shows or hides the check boxes and redraws every cell.
        adapter.setShowCheckbox(flag);
        adapter.notifyDataSetChanged();
    }

    /**
     * 同步当前选中列表
     */
    public void updateSelected(AlbumArrayList<LocalAlbumInfo> list) {
        // Leaves selectedList unchanged, so onSelectChanged keeps checking the list given to
        // setSelecteVideoList.
        if (null != adapter) {
            adapter.setSelectedAlbums(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 with RESULT_OK. Each selected item flags the first equal
        // entity and its search stops there; flags are set, never cleared, and then the whole grid
        // redraws.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // 更新当前列表的选中状态
            if (!ListUtils.isEmptyList(selectedList)) {

                for (LocalAlbumInfo selectInfo : selectedList) {
                    for (LocalEntity entity : entities) {
                        if (entity instanceof LocalAlbumInfo && selectInfo.equals(entity)) {
                            ((LocalAlbumInfo) entity).isSelected = true;
                            break;
                        }
                    }

                }
            }

            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
