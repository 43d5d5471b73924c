/*
 * Shows the device's videos (loader index 1) in a four-column grid that loads page by page through
 * AlbumLoaderManager and reports to a VideoSelectListener with type 3. onCreateData requests page
 * pageStart of pageSize items and names this view as the loader. onAlbumInfoLoaded appends each
 * non-empty page and advances pageStart, and onResultMessage ends a request that brought no data.
 * The base-class flag ready guards paging: the scroll listener clears it before a request and both
 * callbacks set it again. Empty results show a message built from the SDK's minimum and maximum
 * time limits, and selection state comes in through setSelecteVideoList, updateSelected and
 * onActivityResult.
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
import com.baidu.ugc.UgcSdk;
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

public class LocalVideoView extends BaseLocalFileView implements LocalVideoAdapter.OnVideoActionListener {
    private LocalVideoAdapter adapter;

    /**
     * Shared with the adapter: an optional leading LocalVideoDes, then the loaded videos, then one
     * trailing LocalVideoDes that is swapped out on each append.
     */
    private ArrayList<LocalEntity> entities = new ArrayList<LocalEntity>();

    /**
     * Caller's selection list; its size gates onSelectChanged, and onActivityResult flags its
     * items.
     */
    private ArrayList<LocalAlbumInfo> selectedList = new ArrayList();

    RecyclerView recyclerView;
    TextView noVideoText;
    private VideoSelectListener listener;
    /**
     * Set by the main constructor and passed to the adapter; adds a leading LocalVideoDes on page
     * one.
     */
    private boolean showCapture = true;
    /**
     * Makes type 3 and the load_video report fire only on the first page-one result.
     */
    private boolean firstLoadDone = false;

    public LocalVideoView(@NonNull Context context, String category, String subTab, String source, boolean captureEnabled, int selectModel) {
        super(context, selectModel);
        // showCapture and the report fields are set before initViews() runs; the adapter is built
        // from them.
        showCapture = captureEnabled;
        reportSource = subTab;
        reportExtra = source;
        reportCategory = category;
        reportTab = "video";

        initViews();
    }

    /**
     * The layout constructors skip initViews() and keep the default report fields and showCapture.
     */
    public LocalVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        // Fills the no-video text from a format string with the SDK's minimum and maximum time
        // limits, in that order.
        noVideoText.setText(String.format(getContext().getString(R.string.local_video_no_video_des),
                UgcSdk.getInstance().getMinPhotoTimeLimit(),
                UgcSdk.getInstance().getMaxPhotoTimeLimit()));
        noVideoText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading view and requests page pageStart; ready is not changed here.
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
        // The previous trailing LocalVideoDes is removed first, so one remains at the end: [des,
        // a, des] plus [b, c] gives [des, a, b, c, des].
        int lastIndex = entities.size();
        if (lastIndex > 0) {
            entities.remove(lastIndex - 1);
        }
        // Page one starts from an empty list, with a leading LocalVideoDes when capture is on.
        if (pageStart == 1) {
            entities.clear();

            if (showCapture) {
                entities.add(0, new LocalVideoDes());
            }

        }
        // The cast needs the loader's result to be an ArrayList.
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
        // Sets ready so scrolling can request again. On page one it shows the empty message and
        // reports type 3, without advancing pageStart or hiding the loading view.
        ready = true;

        if (pageStart == 1) {
            showEmptyState();
            if (null != listener) {
                listener.onTypeChanged(3);
            }
        }
    }

    @Override
    public void onToggled(boolean visible) {
        // Becoming visible requests page pageStart again, which is the next page once earlier ones
        // have loaded.
        if (visible) {
            showLoading();
        }
    }

    @Override
    public void onSelectChanged(LocalAlbumInfo info) {
        // Forwards, null included, while selectedList holds at most maxSelectedCount items: with a
        // maximum of 9, a list of 9 still forwards and a list of 10 does not.
        if (null != listener && selectedList.size() <= LocalVideoActivity.maxSelectedCount) {
            listener.onVideoSelected(info);
        }
    }

    @Override
    public void onItemClick(LocalAlbumInfo entity, int index) {
        if (null != listener) {
            listener.onVideoItemClick(entity, index, 3);
        }
    }

    /**
     * Counts all entities, LocalVideoDes markers included: one video with capture on gives 3.
     */
    public int getLocalVideoSize() {
        if (ListUtils.isEmptyList(entities)) {
            return 0;
        }

        return entities.size();
    }

    @Override
    protected int getResourceView() {
        return R.layout.fragment_local_video;
    }


    @Override
    protected void onCreateData() {
        // The page number goes through setSelectMode and pageSize through setMaxCount; nothing is
        // requested while context is null.
        PhotoSelectConfig.Builder builder = new PhotoSelectConfig.Builder();
        builder.setIndex(1); // 表示获取视频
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
    protected void onPrepare() {
        super.onPrepare();
        // Adds a second scroll listener that tells the host about each downward scroll (dy > 0);
        // it uses recyclerView, so initLoadingView must have set it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != listener && dy > 0) {
                    listener.onScrolledDown();
                }
            }
        });
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        // On API 23 and up the first load needs storage read permission; without it, loading waits
        // for onToggled(true).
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

        // showCapture tells the adapter about the leading item; loadState sets its selection mode.
        adapter = new LocalVideoAdapter(context, entities, this, reportCategory, reportTab, showCapture);
        adapter.setSelectMode(loadState);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);

        recyclerView.addItemDecoration(new VideoSpaceDecoration(8));

        recyclerView.setLayoutManager(layoutManager);
        // Only view type 1 takes a single cell; every other type spans all four columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) != 1 ? 4 : 1;
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when the last item is visible, unless the previous load
                // has not returned yet (ready is false).
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // With 20 items a request starts only once position 19 is visible.
                if (lastPosition == -1 || lastPosition != layoutManager.getItemCount() - 1) {
                    return;
                }

                if (!ready) {
                    return;
                }
                ready = false;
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
        // Setting ready re-enables scroll paging after any answer, empty or not.
        ready = true;
        // Only page one hides the loading view.
        if (pageStart == 1) {
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }

            if (!firstLoadDone) {
                if (null != listener) {
                    listener.onTypeChanged(3);
                }
                reportNotice("load_video", null);
                firstLoadDone = true;
            }
        }

        // pageStart advances only when videos arrive. An empty later page leaves it unchanged, so
        // the next scroll at the bottom asks again, and an empty page one shows the empty message.
        if (!ListUtils.isEmptyList(result)) {
            appendData(result);
            pageStart++;
        } else {
            if (pageStart == 1) {
                showEmptyState();
            }
        }
    }

    public void setOnSelectVideoClickListener(VideoSelectListener listener) {
        this.listener = listener;
    }

    public void setSelecteVideoList(AlbumArrayList<LocalAlbumInfo> list) {
        // Keeps the caller's list object and gives it to the adapter without redrawing.
        selectedList = list;
        if (null != adapter) {
            adapter.setSelectedAlbums(list);
        }
    }

    public void setAlbumMode(boolean flag) {
        // Needs the adapter; shows or hides the check boxes and redraws all cells.
        adapter.setShowCheckbox(flag);
        adapter.notifyDataSetChanged();
    }

    /**
     * 同步当前选中列表
     */
    public void updateSelected(AlbumArrayList<LocalAlbumInfo> list) {
        // Leaves selectedList as it was, so onSelectChanged keeps counting the list set by
        // setSelecteVideoList.
        if (null != adapter) {
            adapter.setSelectedAlbums(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 with RESULT_OK. Each selected item flags its first equal
        // entity; flags are only set, never cleared, and then the grid redraws.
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

    /**
     * Host callbacks: downward scrolls, selection, the type each view reports (3 here, 4 from
     * LocalVideoAndImageView) and item taps carrying that type.
     */
    public interface VideoSelectListener {
        void onScrolledDown();

        void onVideoSelected(LocalAlbumInfo info);

        void onTypeChanged(int type);

        void onVideoItemClick(LocalAlbumInfo entity, int index, int type);
    }
}
