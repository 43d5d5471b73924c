/*
 * Shows a list of AR stickers with a leading "none" entry and turns taps into selection or
 * download. Each row gets a thumbnail, a badge, a collected mark and a load state. A tap goes
 * through selectSticker, which may start the effect resource download through
 * StickerDownloadManager and the music fetch through MusicLoader. Each finished part adds one to
 * the item's mResDownloadCount, and onStickerReady selects the sticker and notifies the listener
 * once the count reaches 2. selectedPosition, loadingPosition and currentItem are shared by
 * getView, the click handlers and the async callbacks, and loadingPosition decides whether a late
 * callback still applies. setPendingDownload and setPendingSelection defer their work until
 * getView next binds the matching row.
 */
package com.baidu.ugc.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baidu.ugc.ar.StickerDownloadManager;
import com.baidu.ugc.ar.custom.CustomEffectItem;
import com.baidu.ugc.ar.duar.DuFileFaceItem;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.capture.manager.AeffectResourceManager;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.MaskStrokeView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import common.network.download.DownloadManager;

import java.util.List;

/**
 * 贴纸列表
 */
public class ARStickerAdapter extends BaseAdapter {
    /**
     * Adapter position that shows the selected border; -1 means no position-based selection.
     */
    private int selectedPosition = -1;
    /**
     * Position of the most recent tap that may still be loading, or -1. Every download callback
     * compares the position it captured against this value, so a newer tap or a clear turns older
     * callbacks into no-ops.
     */
    private int loadingPosition = -1;
    /**
     * Adapter positions below extraCount have no sticker; with the default of 1, position 0 is the
     * "none" entry and position p maps to stickers[p - 1].
     */
    private int extraCount = 1;   // 额外添加一个空的贴纸用于取消贴纸选择

    private Activity activity;
    private List<DuStickerItem> stickers;

    private StickerActionListener listener;
    /**
     * Set from outside. While it is non-null, the border is drawn by id match instead of
     * selectedPosition, and only on rows whose resource is loaded. Any tap on a row clears it.
     */
    private DuStickerItem selectedSticker;

    private DuStickerItem currentItem;

    /**
     * Row size in pixels, converted from 60dp in the constructor.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Sticker whose selectSticker call is deferred until getView binds a row whose item equals it.
     */
    private DuStickerItem pendingDownload;
    /**
     * Sticker to mark as selected when its row is next bound. While it is set, it also holds back
     * pendingDownload and hides the position-based border.
     */
    private DuStickerItem pendingSelection;

    /**
     * Compared with the collect string resource in getView to decide whether the collected mark is
     * updated at all.
     */
    private String collectLabel;

    /**
     * onDownloadStart is called before the network check, so it fires even when the download then
     * cannot start. onStickerSelected gets the item and its file path, or a null item with "none"
     * for the empty entry or with null for a deselect.
     */
    public interface StickerActionListener {
        public void onDownloadStart();
        public void onStickerSelected(DuStickerItem item, String path);
    }

    /**
     * A sticker counts as ready only when both parts have reported, the effect resource and the
     * music, which brings the count to exactly 2.
     */
    private void onStickerReady(DuStickerItem item, int position) {
        if (item.mResDownloadCount.get() != 2) {
            return;
        }

        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onStickerSelected(item, item.getFilePath());
        }
        // Clearing currentItem means clearSelection will not cancel a download that has already
        // finished.
        currentItem = null;
    }

    /**
     * Does nothing for a null item or one with no file. The callbacks capture position so their
     * results can be checked against loadingPosition.
     */
    private void downloadResource(final DuStickerItem item, final int position) {
        if (item == null || TextUtils.isEmpty(item.file)) {
            return;
        }
        StickerDownloadManager.download(item, new StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem>() {
            @Override
            public void onCompleted(DuStickerItem t) {
                // 自定义特效尚未解压时，读取模板信息
                if (t instanceof CustomEffectItem) {
                    CustomEffectItem i = (CustomEffectItem) t;
                    if (!i.isUnZipComplete) {
                        // The template is read from the loading file and the file path. If it
                        // comes back null, isUnZipComplete stays false, so a later completion
                        // tries again.
                        TemplateInfo template = AeffectResourceManager.getInstance().getTemplate(t.getLoadingFile(), t.getFilePath());
                        if (template != null) {
                            i.mTemplateInfo = template;
                            i.isUnZipComplete = true;
                        }
                    }
                }

                // The user has moved on to another sticker, so this result only refreshes the row
                // icons and does not select anything.
                if (loadingPosition != position) {
                    notifyDataSetChanged();
                    return;
                }
                // This success is the resource's half of the two-part count.
                item.mResDownloadCount.getAndIncrement();
                onStickerReady(item, position);
            }

            @Override
            public void onProgress(DuStickerItem duStickerItem, long current, long total, int progress) {
            }

            @Override
            public void onStarted(DuStickerItem duStickerItem) {

            }

            @Override
            public void onFailed(DuStickerItem duStickerItem, int errorId, int errorCode, String message) {
                // The count is not incremented here, so this attempt's count stays below 2 and the
                // sticker is not selected. Clearing currentItem and refreshing lets the row drop
                // its spinner.
                currentItem = null;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches item.musicCompilation. Both the success and the error path add one to the count, but
     * only while position is still loadingPosition.
     */
    private void downloadMusic(DuStickerItem item, final int position) {
        final DuStickerItem sticker = item;
        MusicLoader.fetchMusic(item.musicCompilation, new MusicLoader.MusicLoadListener() {
            @Override
            public void onSuccess(String saveFile) {
                // A stale music result is dropped and does not touch the count.
                if (loadingPosition != position) {
                    return;
                }
                sticker.mResDownloadCount.getAndIncrement();
                onStickerReady(sticker, position);
            }

            @Override
            public void onProgress(long progress, long count, int percent) {
            }

            @Override
            public void onError(Exception e) {
                // A music failure still counts as done, so the sticker can become ready without
                // its music.
                if (loadingPosition != position) {
                    return;
                }
                sticker.mResDownloadCount.getAndIncrement();
                onStickerReady(sticker, position);
            }
        });
    }

    /**
     * Example: the resource is missing and the music is already loaded. The count is set to 0, the
     * resource download starts, and the music branch adds 1, so the count is 1 and the first
     * onStickerReady call returns. When onCompleted later adds 1, the count reaches 2 and the
     * sticker is selected.
     */
    private void selectSticker(final DuStickerItem item, final int position, final StickerViewHolder h) {
        // Set first, so download callbacks from any earlier tap see a different position and stand
        // down.
        loadingPosition = position;
        if (!item.isResLoaded() || !item.isStickerMusicResLoaded()) {
            // If this file is already downloading, the tap only moves loadingPosition so that the
            // existing download selects this item when it finishes.
            if (!TextUtils.isEmpty(item.file) && DownloadManager.getInstance().isRunning(item.file)) {
                return;
            }

            if (null != listener) {
                listener.onDownloadStart();
            }

            // This returns after onDownloadStart has already fired. The count is untouched and
            // loadingPosition keeps the tapped position.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showToast(StringResources.ugc_capture_network_error);
                return;
            }

            // The count restarts from 0; a part that is already present or absent counts toward it
            // at once.
            item.mResDownloadCount.set(0);
            if (!item.isResLoaded()) {
                if (!TextUtils.isEmpty(item.file)) {
                    // The spinner starts only when a resource download starts; a download of the
                    // music alone shows no spinner on this path.
                    h.startLoading();
                    downloadResource(item, position);
                }
            } else {
                item.mResDownloadCount.getAndIncrement();
            }

            if (!item.isStickerMusicResLoaded()) {
                if (item.musicCompilation != null) {
                    downloadMusic(item, position);
                } else {
                    item.mResDownloadCount.getAndIncrement();
                }
            } else {
                item.mResDownloadCount.getAndIncrement();
            }
            // This covers the case where both parts were already counted synchronously; otherwise
            // the callbacks complete the selection.
            onStickerReady(item, position);
        } else {
            // Fully loaded: the listener is told at once, before selectedPosition is updated. No
            // download starts and the count is not touched.
            if (null != listener) {
                listener.onStickerSelected(item, item.getFilePath());
            }
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * A holder for the ListView-style recycling; it is stored as the tag of the row root.
     */
    static class StickerViewHolder {
        SimpleDraweeView thumbnail;
        MyImageView loadingIcon;
        MaskStrokeView selectedBorder;
        SimpleDraweeView cornerMark;
        MyImageView collectedIcon;

        /**
         * Created on the first startLoading call and reused after that.
         */
        ObjectAnimator animator;

        /**
         * The animator turns the icon from 0 to 359 degrees once per 1000 ms and repeats without
         * end. A call while it is running does nothing, so repeated binds do not restart the spin.
         */
        private void startLoading() {
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0.0F, 359.0F);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(1000);
            }
            if (!animator.isRunning()) {
                loadingIcon.setImageResource(DrawableResources.ugc_capture_loading_icon);
                animator.start();
            }
        }

        /**
         * Unlike the theme holder, this does not reset the icon image; callers set it.
         */
        private void stopLoading() {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                loadingIcon.setRotation(0);
            }
        }
    }

    /**
     * Width and height both come from 60dp converted to pixels.
     */
    public ARStickerAdapter(Activity activity) {
        this.activity = activity;
        itemWidth = DensityUtils.dip2px(activity, 60);
        itemHeight = DensityUtils.dip2px(this.activity, 60);
    }

    /**
     * When send is true, listeners receive a null item and the path "none", the same signal the
     * empty entry sends when tapped.
     */
    public void clearSelection(boolean send) {
        selectedSticker = null;
        selectedPosition = -1;
        loadingPosition = -1;
        // Only currentItem's download is cancelled, and only if it has a file. That is the last
        // row bound, so other running downloads keep going.
        if (currentItem != null && !TextUtils.isEmpty(currentItem.file)) {
            StickerDownloadManager.cancel(currentItem.file);
        }
        notifyDataSetChanged();
        if (send && listener != null) {
            listener.onStickerSelected(null, "none");
        }
    }

    public List<DuStickerItem> getStickers() {
        return stickers;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the "none" entry appears only once a list has been set.
        return stickers == null ? 0 : stickers.size() + extraCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the sticker. Sticker data comes from getStickers.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DuStickerItem temp = null;
        // With extraCount 1, position 3 reads stickers.get(2). Positions below extraCount leave
        // temp null and render as the "none" row.
        if (position >= extraCount) {
            temp = stickers.get(position - extraCount);
        }
        // Records the last row bound, which clearSelection uses to choose the download to cancel;
        // it is not necessarily the sticker being downloaded.
        currentItem = temp;
        final DuStickerItem item = temp;
        final StickerViewHolder h;
        View root;
        if (convertView == null) {
            h = new StickerViewHolder();
            // Inflated with a null parent, so the root usually has no layout params; see the
            // branch below.
            root = LayoutInflater.from(activity).inflate(LayoutResources.ugc_capture_sticker_item_layout, null);
            // Rows are inflated with no parent and usually have no params, so a fixed 60dp square
            // is set here.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) root.getLayoutParams();
            if (params == null) {
                root.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            } else {
                params.width = itemWidth;
                params.height = itemHeight;
            }
            h.thumbnail = root.findViewById(ViewIds.ugc_capture_sticker_img);
            // Done once per inflated view: the image is centred inside, the placeholder is
            // transparent, and the corners are rounded by 8dp. Existing rounding params are reused
            // when the hierarchy already has them.
            GenericDraweeHierarchy hierarchy = h.thumbnail.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            hierarchy.setPlaceholderImage(ColorResources.transparent, ScalingUtils.ScaleType.FIT_CENTER);

            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null){
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadius(DensityUtils.dip2px(h.thumbnail.getContext(), 8));
            hierarchy.setRoundingParams(roundingParams);

            h.loadingIcon = root.findViewById(ViewIds.ugc_capture_load_img);
            h.selectedBorder = root.findViewById(ViewIds.ugc_capture_sticker_bg);
            h.cornerMark = root.findViewById(ViewIds.iv_corner_mark);
            h.collectedIcon = root.findViewById(ViewIds.ugc_capture_collected_img);
            h.cornerMark.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            root.setTag(h);
        } else {
            root = convertView;
            h = (StickerViewHolder) root.getTag();
        }

        // A deferred download begins as soon as its row is bound, unless a deferred selection is
        // still waiting.
        if (pendingSelection == null && pendingDownload != null && pendingDownload.equals(item)) {
            // selectSticker may call notifyDataSetChanged while getView is running.
            // pendingDownload is cleared only after the call returns.
            selectSticker(item, position, h);
            pendingDownload = null;
        }

        // A deferred selection is matched through equals and becomes the selected position when
        // its row is first bound.
        if (pendingSelection != null && pendingSelection.equals(item)) {
            selectedPosition = position;
            pendingSelection = null;
        }

        // An explicit selectedSticker hides the position-based border; the id match in the loaded
        // branch draws it instead.
        if (pendingSelection == null && selectedPosition == position && selectedSticker == null) {
            h.selectedBorder.setVisibility(View.VISIBLE);
        } else {
            h.selectedBorder.setVisibility(View.INVISIBLE);
        }
        // Resets the rotation on every bind, so a recycled view that was spinning starts upright.
        h.loadingIcon.setRotation(0);

        if (item == null) {
            h.stopLoading();
            h.thumbnail.setImageResource(DrawableResources.ugc_capture_sticker_none);
            h.loadingIcon.setVisibility(View.INVISIBLE);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting loadingPosition to -1 makes in-flight callbacks from earlier taps
                    // drop their results.
                    selectedSticker = null;
                    selectedPosition = position;
                    loadingPosition = -1;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onStickerSelected(item, "none");
                    }
                }
            });
        } else {
            h.thumbnail.setImageURI(item.getThumPath());
            // DuFileFaceItem rows never show a load indicator, whatever their download state.
            if (item instanceof DuFileFaceItem) {
                h.loadingIcon.setVisibility(View.INVISIBLE);
                h.stopLoading();
            } else if (DownloadManager.getInstance().isRunning(item.file)) {
                h.loadingIcon.setVisibility(View.VISIBLE);
                h.startLoading();
            } else if (!item.isResLoaded()) {
                h.loadingIcon.setVisibility(View.VISIBLE);
                h.loadingIcon.setImageResource(DrawableResources.ugc_capture_unload_icon);
                h.stopLoading();
            } else {
                h.loadingIcon.setVisibility(View.INVISIBLE);
                if (selectedSticker != null && selectedSticker.id.equals(item.id)) {
                    h.selectedBorder.setVisibility(View.VISIBLE);
                }
                h.stopLoading();
            }

            if (!TextUtils.isEmpty(item.mBadgeIconUrl)) {
                h.cornerMark.setVisibility(View.VISIBLE);
                // Clears whatever a recycled row showed before the badge URL is loaded.
                h.cornerMark.setImageResource(0);
                h.cornerMark.setImageURI(item.mBadgeIconUrl);
            } else {
                h.cornerMark.setVisibility(View.GONE);
            }

            // Collected marks are shown only when the label differs from the collect tab's label;
            // otherwise a recycled row keeps its previous state.
            if (!TextUtils.equals(collectLabel, root.getContext().getString(StringResources.ugc_capture_sticker_collect))) {
                if (item.mHasCollected) {
                    h.collectedIcon.setVisibility(View.VISIBLE);
                } else {
                    h.collectedIcon.setVisibility(View.GONE);
                }
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSticker = null;
                    // A tap on a sticker that is already selected deselects it and sends null with
                    // a null path, which is different from the "none" path.
                    if (h.selectedBorder.getVisibility() == View.VISIBLE) {
                        if (listener != null) {
                            listener.onStickerSelected(null, null);
                        }
                        selectedPosition = -1;
                        loadingPosition = -1;
                        notifyDataSetChanged();
                        return;
                    }
                    selectSticker(item, position, h);
                }
            });
        }
        return root;
    }

    /**
     * Changing the offset shifts every position, so the old selection is dropped; no refresh
     * happens here.
     */
    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
        this.selectedPosition = -1;
    }

    public void setOnStickerActionListener(StickerActionListener listener) {
        this.listener = listener;
    }

    public void setStickers(List<DuStickerItem> data) {
        this.stickers = data;
        notifyDataSetChanged();
    }

    /**
     * No refresh happens here; the download starts on the next getView of the matching row.
     */
    public void setPendingDownload(DuStickerItem item) {
        pendingDownload = item;
    }

    /**
     * No refresh happens here; the caller must refresh to redraw the border.
     */
    public void setSelectedSticker(DuStickerItem item) {
        selectedSticker = item;
    }

    /**
     * Takes effect when the matching row is next bound; no refresh happens here.
     */
    public void setPendingSelection(DuStickerItem item) {
        pendingSelection = item;
    }

    /**
     * No refresh happens here; the label is read again on the next bind.
     */
    public void setCollectLabel(String label) {
        collectLabel = label;
    }
}
