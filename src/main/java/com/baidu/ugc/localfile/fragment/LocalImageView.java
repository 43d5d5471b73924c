/*
 * Shows the device's images in a four-column grid that loads page by page through
 * AlbumLoaderManager and passes taps and selections to an ImageSelectListener. onCreateData
 * requests page pageStart of pageSize items and names this view as the loader. The answer comes
 * back through onAlbumInfoLoaded, which appends the page via appendData and advances pageStart, or
 * through onResultMessage. The first request starts from onInitView when storage read permission
 * is held, or from onToggled(true); later pages start from the scroll listener once the last cell
 * is visible, and pageLoading blocks repeat requests until a callback clears it. The entity list
 * is shared with the adapter, and selection state comes in through setSelecteVideoList,
 * updateSelected and onActivityResult.
 */
package com.baidu.ugc.localfile.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.LocalEntity;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.adapter.LocalImageAdapter;
import com.baidu.ugc.localfile.callback.AlbumDataCallback;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.localfile.entity.LocalVideoDes;
import com.baidu.ugc.localfile.entity.PhotoSelectConfig;
import com.baidu.ugc.localfile.manager.AlbumLoaderManager;
import com.baidu.ugc.localfile.widget.ImageSpaceDecoration;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalImageView extends BaseLocalFileView implements LocalImageAdapter.OnImageActionListener, AlbumDataCallback {
    private LocalImageAdapter adapter;

    /**
     * Backing list for the grid, handed to the adapter when it is built: an optional plain
     * LocalEntity placeholder first, then the loaded images, then one trailing LocalVideoDes that
     * appendData removes and re-adds on every page.
     */
    private ArrayList<LocalEntity> entities = new ArrayList<LocalEntity>();
    /**
     * Selection list from setSelecteVideoList. Its size gates onSelectChanged, and
     * onActivityResult marks its members as selected.
     */
    private ArrayList<LocalAlbumInfo> selectedList = new ArrayList();
    RecyclerView recyclerView;
    TextView noVideoText;
    private ImageSelectListener listener;
    /**
     * Decides whether page one starts with a placeholder entity; set through setCaptureEnabled.
     */
    private boolean showCapture = false;
    /**
     * Set once onAlbumInfoLoaded has appended the default capture photo and read back through
     * hasCaptureDefault; nothing here resets it.
     */
    private boolean hasCaptureItem = false;
    /**
     * Makes onLoadStarted and the load_image report fire only for the first page-one result.
     */
    private boolean firstLoadDone = false;
    /**
     * True from a scroll-triggered request until onAlbumInfoLoaded or onResultMessage answers it;
     * showLoading does not set it.
     */
    private boolean pageLoading = false;

    public LocalImageView(@NonNull Context context, String category, String subTab, String source, int selectModel) {
        super(context, selectModel);
        // The report fields are assigned before initViews() runs; the adapter is later built from
        // reportCategory and reportTab.
        reportSource = subTab;
        reportExtra = source;
        reportCategory = category;
        reportTab = "photo";

        initViews();
    }

    /**
     * Hides the empty text and shows the grid, even when the grid holds no items.
     */
    private void showList() {
        noVideoText.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    /**
     * Shows the loading view if there is one and requests page pageStart; only onAlbumInfoLoaded
     * hides it again, and only for page one.
     */
    private void showLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(VISIBLE);
        }
        onCreateData();
    }

    private void appendData(Object result) {
        if (null == result) {
            return;
        }
        // Drops the trailing LocalVideoDes from the previous call so that exactly one stays at the
        // end. Example: [placeholder, a, b, footer] plus the page [c, d] gives [placeholder, a, b,
        // c, d, footer].
        int lastIndex = entities.size();
        if (lastIndex > 0) {
            entities.remove(lastIndex - 1);
        }
        // Page one clears everything, so a repeated first page replaces the list instead of
        // duplicating it.
        if (pageStart == 1) {
            entities.clear();
            if (showCapture) {
                LocalEntity entity = new LocalEntity();
                entities.add(0, entity);
            }
        }
        // The cast needs the loader's result to be an ArrayList; onAlbumInfoLoaded passes its List
        // straight through.
        entities.addAll((ArrayList<LocalAlbumInfo>) result);
        entities.add(new LocalVideoDes());

        if (null != entities && entities.size() > 0) {
            noVideoText.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            // The list given to setItems is the same object the adapter was built with.
            adapter.setItems(entities);
        }

    }

    /**
     * Needs the adapter from initLoadingView; the placeholder entity only appears or goes away the
     * next time page one is appended.
     */
    public void setCaptureEnabled(boolean enable) {
        showCapture = enable;
        adapter.setShowCamera(enable);
    }

    @Override
    public void onResultMessage(String msg) {
        // Ends a pending request that brought no data. Clearing both flags lets scrolling retry;
        // on page one it shows the grid and calls onLoadStarted. pageStart is not advanced and the
        // loading view is not hidden here.
        ready = true;
        pageLoading = false;

        if (pageStart == 1) {
            showList();
            if (null != listener) {
                listener.onLoadStarted();
            }
        }
    }

    @Override
    public void onToggled(boolean visible) {
        // Each time the view becomes visible it requests page pageStart again, which is the next
        // page once earlier pages have loaded.
        if (visible) {
            showLoading();
        }
    }

    /**
     * Counts every entity, placeholders included: with capture on and three images loaded the list
     * is [placeholder, 3 images, footer], so this returns 5.
     */
    public int getLocalImageSize() {
        if (ListUtils.isEmptyList(entities)) {
            return 0;
        }

        return entities.size();
    }

    @Override
    protected int getResourceView() {
        return R.layout.fragment_local_image;
    }


    /**
     * Returns the live list shared with the adapter, not a copy.
     */
    public ArrayList<LocalEntity> getVideoList() {
        return entities;
    }

    @Override
    public void onCreateData() {
        // The builder gets index 0, bucketId as the group key, the page number through
        // setSelectMode, pageSize through setMaxCount and this view as the loader; nothing is
        // requested while context is null.
        PhotoSelectConfig.Builder builder = new PhotoSelectConfig.Builder();
        builder.setIndex(0);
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

        // From API 23 the storage read permission is checked at runtime, and without it the first
        // request waits for onToggled(true); below API 23 loading starts at once.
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
        // With no context, the grid, the empty text and the adapter stay null.
        if (null == context) {
            return;
        }

        recyclerView = view.findViewById(R.id.local_video_item_recyclerView);
        noVideoText = view.findViewById(R.id.no_video_layout);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter shares entities, so appendData's edits show after a notify; loadState sets
        // its selection mode.
        adapter = new LocalImageAdapter(context, entities, this, reportCategory, reportTab, loadState);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);

        recyclerView.addItemDecoration(new ImageSpaceDecoration(8));

        recyclerView.setLayoutManager(layoutManager);
        // View type 4 spans all four columns; every other type takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 4 ? 4 : 1;
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A load starts once the last item is visible. Further scroll events at the bottom
                // are ignored until the pending page has returned.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // findLastVisibleItemPosition returns -1 when nothing is visible; with 10 items a
                // load starts only when position 9 is visible.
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
     * Album group lists are not used by this view.
     */
    @Override
    public void onAlbumListLoaded(List<LocalAlbumGroup> result) {

    }

    @Override
    public void onAlbumInfoLoaded(List<LocalAlbumInfo> result) {
        // Both flags are cleared first, so any answer, empty or not, allows another scroll
        // request.
        ready = true;
        pageLoading = false;
        if (pageStart == 1) {
            // On page one, when the listener offers capture, a bundled default photo is decoded,
            // saved through MediaFiles.saveBitmap and appended to the end of this page as a
            // LocalAlbumInfo of media type 0 carrying the bitmap's byte count and size; the bitmap
            // is recycled only after those values are read.
            if (null != listener && listener.isCaptureAvailable()) {
                hasCaptureItem = true;
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ugc_capture_default_photo);
                if (bitmap != null) {
                    LocalAlbumInfo info = new LocalAlbumInfo();
                    info.mediaType = 0;
                    info.setUri(MediaFiles.saveBitmap(bitmap));
                    info.setSize(bitmap.getByteCount());
                    info.width = bitmap.getWidth();
                    info.height = bitmap.getHeight();
                    info.orientation = 0;
                    result.add(info);
                    bitmap.recycle();
                }
            }

            // Only page one hides the loading view.
            if (null != loadingView) {
                loadingView.setVisibility(GONE);
            }

            if (!firstLoadDone) {
                if (null != listener) {
                    listener.onLoadStarted();
                }
                reportNotice("load_image", null);
                firstLoadDone = true;
            }
        }

        // pageStart advances only on a non-empty page, so after an empty page the next scroll asks
        // for the same page again; an empty page one just shows the empty grid.
        if (!ListUtils.isEmptyList(result)) {
            appendData(result);
            pageStart++;
        } else {
            if (pageStart == 1) {
                showList();
            }
        }
    }

    @Override
    public void onCameraClick() {
        if (null != listener) {
            listener.onCaptureClick();
        }
    }

    @Override
    public void onItemClick(int index, LocalAlbumInfo info) {
        if (null != listener) {
            listener.onImageItemClick(index, info);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides the loading view before the base class handles the detach.
        loadingView.setVisibility(GONE);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSelectChanged(LocalAlbumInfo info) {
        // A null info is dropped. Forwarding continues while selectedList holds at most
        // maxSelectedCount items: with a maximum of 9, a list of 9 still forwards and a list of 10
        // does not.
        if (null == info) {
            return;
        }

        if (null != listener && selectedList.size() <= LocalVideoActivity.maxSelectedCount) {
            listener.onImageSelected(info);
        }
    }

    public void setOnSelectImageClickListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    public void setSelecteVideoList(AlbumArrayList<LocalAlbumInfo> list) {
        // Keeps the caller's list object itself, so later changes to it count in onSelectChanged
        // and onActivityResult; the adapter is refreshed if it exists.
        selectedList = list;
        if (null != adapter) {
            adapter.setSelectedAlbums(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void setAlbumMode(boolean flag) {
        // Needs the adapter; shows or hides the check boxes and redraws all cells.
        adapter.setShowCheckbox(flag);
        adapter.notifyDataSetChanged();
    }

    public boolean hasCaptureDefault() {
        return hasCaptureItem;
    }

    /**
     * 同步当前选中列表
     */
    public void updateSelected(AlbumArrayList<LocalAlbumInfo> list) {
        // Unlike setSelecteVideoList, this leaves selectedList unchanged, so onSelectChanged keeps
        // checking the earlier list.
        if (null != adapter) {
            adapter.setSelectedAlbums(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 with RESULT_OK. Each selected item marks the first equal
        // entity and stops searching; flags are only set, never cleared, and then the whole grid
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

    /**
     * Callbacks from this view to its host: selection, first load, whether to add the default
     * capture photo, camera taps and item taps.
     */
    public interface ImageSelectListener {
        void onImageSelected(LocalAlbumInfo info);

        void onLoadStarted();

        boolean isCaptureAvailable();

        void onCaptureClick();

        void onImageItemClick(int index, LocalAlbumInfo entity);
    }
}
