/*
 * Backs a grid of local album videos: each row comes from a shared list of entries, where an
 * optional description row sits first, video tiles fill the middle and a spacer row sits last.
 * onBindViewHolder draws each tile from its LocalAlbumInfo: thumbnail, mm:ss duration, a dimming
 * layer for videos of the wrong length or when the selection is full, and a 1-based order badge.
 * Taps pass through duration and size checks before reaching OnItemClick. The selection list is
 * shared with the caller through setSelecteVideoList, and a tile counts as selected only while its
 * entry is in that list.
 */
package com.baidu.ugc.localfile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.LocalEntity;
import com.baidu.ugc.editvideo.data.VideoInfo;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.entity.LocalVideoDes;
import com.baidu.ugc.log.IPageInfo;
import com.baidu.ugc.media.MetadataRetriever;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.UIUtils;
import com.baidu.ugc.utils.VideoDecodeTester;

import common.executor.ThreadPool;

import java.io.File;
import java.util.ArrayList;

public class LocalVideoImageAdapter extends RecyclerView.Adapter {

    private Context mActivity;
    /**
     * Row i of the grid is entry i of this list, so the description and spacer rows also need
     * their own entries at the first and last positions.
     */
    private ArrayList<LocalEntity> mVideoList = new ArrayList<>();
    private OnItemClick mOnItemClick;
    /**
     * Shared with the caller and read on every bind, both for the order badge and to clear stale
     * isSelected flags.
     */
    private AlbumArrayList<LocalAlbumInfo> mSelecteVideoList = new AlbumArrayList<LocalAlbumInfo>();
    /**
     * Multi-select mode: it shows the order badge, enables the dimming at the selection limit and
     * collapses the spacer row.
     */
    private boolean mIsMoreVideo = false;
    /**
     * Tile side length in pixels, a quarter of the display width; for example, a 1080 px wide
     * screen gives 270 px square tiles.
     */
    private int mWidthHeight;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_DES = 2;
    public static final int TYPE_LEAVE_BLANK = 3;
    /**
     * A single params instance is shared by every thumbnail and layer view, so all tiles stay the
     * same square size.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * When false, no row is treated as the description row, and position 0 can be a video tile.
     */
    private boolean mShowDes = true;
    private String mPageTab;
    private String mPageTag;
    private VideoDecodeTester.OnVideoCutFinishListener mCurTesterListener;
    private File mFolder;
    private static final String CFG_CHECK_FILE_NAME = "checking.mp4";

    public LocalVideoImageAdapter(Context activity, ArrayList<LocalEntity> imagess,
            OnItemClick mOnItemClick, String pageTab, String pageTag, boolean show) {
        mActivity = activity;
        mVideoList = imagess;
        this.mOnItemClick = mOnItemClick;
        mWidthHeight = UIUtils.getDisplayWidth(activity) / 4;
        layoutParams = new FrameLayout.LayoutParams(mWidthHeight, mWidthHeight);
        mPageTab = pageTab;
        mPageTag = pageTag;
        mShowDes = show;
    }

    /**
     * The position checks the description row first, so with one entry and mShowDes set, that row
     * is the description rather than the spacer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mShowDes) {
            return TYPE_DES;
        }
        if (position == getItemCount() - 1) {
            return TYPE_LEAVE_BLANK;
        }
        return TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE) {
            return new VideoHolder(LayoutInflater.from(BaseActivity.toRealActivity(mActivity))
                    .inflate(R.layout.activity_local_video_item, null));
        } else if (viewType == TYPE_DES) {
            return new DesHolder(LayoutInflater.from(BaseActivity.toRealActivity(mActivity))
                    .inflate(R.layout.activity_local_des_item, null));
        } else if (viewType == TYPE_LEAVE_BLANK) {
            return new LeaveBlankHolder(LayoutInflater.from(BaseActivity.toRealActivity(mActivity))
                    .inflate(R.layout.activity_local_leave_blank_item, null));
        }
        return null;
    }

    /**
     * Each row is drawn only when both the holder type and the entry type match its branch. A null
     * entry leaves the recycled view showing whatever it last displayed.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            final int position) {
        final LocalEntity localEntity =
                mVideoList.get(position);

        if (localEntity == null) {
            return;
        }

        if (holder instanceof VideoHolder && localEntity instanceof LocalAlbumInfo) {
            VideoHolder viewHolder =
                    (VideoHolder) holder;
            final LocalAlbumInfo localVideoInfo = (LocalAlbumInfo) localEntity;

            viewHolder.mImageIv.setLayoutParams(layoutParams);
            // Thumbnails load only when the SDK callback is set; otherwise the reused image view
            // keeps its old content.
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                GlideUtils.loadImage(mActivity, localVideoInfo.uri, viewHolder.mImageIv);
            }
            // The duration is treated as milliseconds; for example, 125400 becomes 125 s, which is
            // 2 min 5 s and displays as "02:05". %02d only pads, so 6000000 shows as "100:00".
            long[] tempTimes = getMinuteAndSecond(localVideoInfo.duration);
            viewHolder.timeTv
                    .setText(String.format("%02d:%02d", tempTimes[0], tempTimes[1]));

            // A durationType of 0 means the clip length is acceptable; any other value darkens the
            // tile with the shadow color.
            if (localVideoInfo.durationType == 0) {
                viewHolder.mLayerView.setVisibility(View.GONE);
            } else {
                viewHolder.mLayerView.setLayoutParams(layoutParams);
                viewHolder.mLayerView.setVisibility(View.VISIBLE);
                viewHolder.mLayerView
                        .setBackgroundColor(ResourceReader.getColor(R.color.ugc_capture_text_shadow));
            }

            // Resyncs the flag with the shared list, so a tile flipped in onSelecteVideoClick
            // stays selected only if the caller added it to mSelecteVideoList.
            if (mSelecteVideoList.indexOf(localVideoInfo) == -1) {
                localVideoInfo.isSelected = false;
            }
            if (localVideoInfo.isSelected) {
                viewHolder.mImageOrderTV.setBackgroundResource(R.drawable.bg_corner_seekbar);
                // The badge shows the 1-based place in the selection order; the third video picked
                // shows "3".
                viewHolder.mImageOrderTV
                        .setText(String.valueOf(mSelecteVideoList.indexOf(localVideoInfo) + 1));
                // A selected tile is never dimmed, even when its durationType is nonzero.
                viewHolder.mLayerView.setVisibility(View.GONE);
            } else {
                // Once the selection reaches the limit in multi-select mode, every unselected tile
                // gets the white_70 overlay instead of the duration shadow.
                if (mSelecteVideoList.size() >= LocalVideoActivity.MAX_SELECT_IMAGE_COUNT
                        && mIsMoreVideo) {
                    viewHolder.mLayerView.setLayoutParams(layoutParams);
                    viewHolder.mLayerView.setVisibility(View.VISIBLE);
                    viewHolder.mLayerView
                            .setBackgroundColor(ResourceReader.getColor(R.color.white_70));
                } else {
                    if (localVideoInfo.durationType == 0) {
                        viewHolder.mLayerView.setVisibility(View.GONE);
                    } else {
                        viewHolder.mLayerView.setLayoutParams(layoutParams);
                        viewHolder.mLayerView.setVisibility(View.VISIBLE);
                        viewHolder.mLayerView.setBackgroundColor(
                                ResourceReader.getColor(R.color.ugc_capture_text_shadow));
                    }
                }

                viewHolder.mImageOrderTV
                        .setBackgroundResource(R.drawable.ic_local_image_not_select);
                viewHolder.mImageOrderTV.setText("");
            }
            viewHolder.fourKView
                    .setVisibility(localVideoInfo.isOverSupportSize() ? View.VISIBLE : View.GONE);
            if (mIsMoreVideo) {
                viewHolder.mOrderRoot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mOrderRoot.setVisibility(View.GONE);
            }

            viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, so it can be stale if rows
                    // move without a rebind.
                    onImageClick(localVideoInfo, position);
                }
            });

            viewHolder.mOrderRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelecteVideoClick(localVideoInfo);
                }
            });
        } else if (holder instanceof DesHolder && localEntity instanceof LocalVideoDes) {
            DesHolder desHolder = (DesHolder) holder;
            if (UgcSdk.getInstance().getUgcSdkCallback() != null
                    && !TextUtils.isEmpty(UgcSdk.getInstance().getPhotoTitle())) {
                desHolder.durationDes.setText(UgcSdk.getInstance().getPhotoTitle());
            }
        } else if (holder instanceof LeaveBlankHolder) {
            LeaveBlankHolder leaveBlankHolder = (LeaveBlankHolder) holder;
            ViewGroup.LayoutParams params = leaveBlankHolder.mLeaveBlankView.getLayoutParams();
            if (params == null) {
                return;
            }

            if (mIsMoreVideo) {
                params.height = ResourceReader.getDimensionPixelOffset(R.dimen.ds0);
                leaveBlankHolder.mLeaveBlankView.setLayoutParams(params);
            } else {
                params.height = ResourceReader.getDimensionPixelOffset(R.dimen.ds276);
                leaveBlankHolder.mLeaveBlankView.setLayoutParams(params);
                leaveBlankHolder.mLeaveBlankView
                        .setBackgroundColor(ResourceReader.getColor(R.color.main_black_bg));
            }
        }
    }

    /**
     * Rejects clips that are too short (type 1), too long (type 2) or over the supported size,
     * showing a toast for each. Otherwise it flips the flag and rebinds all rows before notifying
     * the listener, which is expected to update the shared selection list.
     */
    private void onSelecteVideoClick(LocalAlbumInfo localVideoInfo) {
        if (localVideoInfo == null) {
            return;
        }
        if (localVideoInfo.durationType == 1) {
            MToast.showToastMessage(R.string.ugc_video_duration_so_short);
            return;
        }

        if (localVideoInfo.durationType == 2) {
            MToast.showToastMessage(R.string.ugc_video_duration_so_long);
            return;
        }

        if (localVideoInfo.isOverSupportSize()) {
            MToast.showToastMessage(R.string.unsupport_video);
            return;
        }
        localVideoInfo.isSelected = !localVideoInfo.isSelected;
        notifyDataSetChanged();
        if (mOnItemClick != null) {
            mOnItemClick.onSelecteVideoClick(localVideoInfo);
        }
    }

    /**
     * Runs the same checks as a selection tap, but only forwards the tap with its bound position
     * and never changes the selection.
     */
    private void onImageClick(LocalAlbumInfo localVideoInfo, final int position) {
        if (localVideoInfo == null) {
            return;
        }
        if (localVideoInfo.durationType == 1) {
            MToast.showToastMessage(R.string.ugc_video_duration_so_short);
            return;
        }

        if (localVideoInfo.durationType == 2) {
            MToast.showToastMessage(R.string.ugc_video_duration_so_long);
            return;
        }

        if (localVideoInfo.isOverSupportSize()) {
            MToast.showToastMessage(R.string.unsupport_video);
            return;
        }

        if (mOnItemClick != null) {
            mOnItemClick.onItemClick(localVideoInfo, position);
        }
    }

    private void checkVideo(final LocalAlbumInfo localVideoInfo) {
        if (localVideoInfo == null) {
            checkVideoError(localVideoInfo);
            return;
        }
        if (localVideoInfo.mediaType == 0) {
            checkVideoError(localVideoInfo);
            return;
        }
        if (mFolder == null) {
            mFolder = UgcFileManager.getMediaCacheDir();
        }
        final File file = new File(mFolder, CFG_CHECK_FILE_NAME);
        try {
            MetadataRetriever retriever = new MetadataRetriever();
            final VideoInfo videoInfo = retriever.extractMetadata(localVideoInfo.path);
            videoInfo.cutDuration =
                    Math.min(videoInfo.duration * 1000, 2000000);
            final VideoDecodeTester videoTest = new VideoDecodeTester(videoInfo);
            videoTest.setVideoPath(file.getAbsolutePath());
            mCurTesterListener = new VideoDecodeTester.OnVideoCutFinishListener() {
                @Override
                public void onFinish(boolean ret, String logPath) {
                    BaseActivity.hideLoading(mActivity);
                    PublishFileUtils.deleteAllFiles(file);
                    if (mCurTesterListener != this) {
                        return;
                    }
                    if (ret) {
                        checkVideoSuccess(localVideoInfo);
                    } else {
                        checkVideoError(localVideoInfo);
                    }
                }
            };
            videoTest.setOnVideoCutFinishListener(mCurTesterListener);
            ThreadPool.io().execute(videoTest);
        } catch (Exception e) {
            BaseActivity.hideLoading(mActivity);
            checkVideoError(localVideoInfo);
            PublishFileUtils.deleteAllFiles(file);
        }
    }

    private void checkVideoSuccess(LocalAlbumInfo localVideoInfo) {
        if (UgcSdk.getInstance().startVideoClipActivity("video_album", localVideoInfo.path, 1,
                false)) {
            Context activity = mActivity;
        }
    }

    private void checkVideoError(LocalAlbumInfo localVideoInfo) {
        MToast.showToastMessage(mActivity.getString(R.string.ugc_video_dpi_not_support));
        IPageInfo pageInfo = null;
        if (mActivity instanceof IPageInfo) {
            pageInfo = (IPageInfo) mActivity;
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && pageInfo != null) {
            String str = localVideoInfo.width + "*" + localVideoInfo.height + " unsupport "
                    + localVideoInfo.path;
            String uLogResult = String.valueOf(1213);
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(50, pageInfo.getPageTab(),
                    pageInfo.getPageTag(), pageInfo.getPreTab(), pageInfo.getPreTag(),
                    pageInfo.getPreLoc(), null, uLogResult, str, null, null);
        }
    }

    /**
     * Stores the caller's list by reference without a refresh, so later changes the caller makes
     * show up on the next bind.
     */
    public void setSelecteVideoList(AlbumArrayList<LocalAlbumInfo> list) {
        this.mSelecteVideoList = list;
    }

    /**
     * Replaces the entries and rebinds every row, which also recomputes which row is the
     * description row and which is the spacer.
     */
    public void setVideoList(ArrayList<LocalEntity> videoList) {
        this.mVideoList = videoList;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the grid, so the caller must call notifyDataSetChanged for badges, overlays
     * and the spacer height to update.
     */
    public void changeMoreVideo(boolean isMore) {
        mIsMoreVideo = isMore;
    }

    /**
     * Holds the views of one video tile; mLayout takes preview taps and mOrderRoot takes selection
     * taps.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {

        public FrameLayout mLayout;
        public ImageView mImageIv;
        public View mLayerView;
        public TextView mImageOrderTV;
        public FrameLayout mOrderRoot;
        public TextView timeTv;
        public View fourKView;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = (FrameLayout) itemView
                    .findViewById(R.id.local_video_item_layout);
            mImageIv = (MyImageView) itemView
                    .findViewById(R.id.local_video_item_img);
            timeTv = (TextView) itemView.findViewById(R.id.local_video_item_duration);
            mLayerView = itemView.findViewById(R.id.local_video_layer_view);
            mImageOrderTV = (TextView) itemView.findViewById(R.id.local_image_item_order);
            mOrderRoot = itemView.findViewById(R.id.image_order_root);
            fourKView = itemView.findViewById(R.id.icon_four_k);
        }
    }

    /**
     * Holds the spacer at the end of the grid, whose height is set on bind: zero in multi-select
     * mode, otherwise the ds276 dimension on a black background.
     */
    static class LeaveBlankHolder extends RecyclerView.ViewHolder {

        public View mLeaveBlankView;
        public LinearLayout mRootView;

        public LeaveBlankHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.leave_blank_root);
            mLeaveBlankView = itemView.findViewById(R.id.leave_blank_view);
        }
    }

    static class DesHolder extends RecyclerView.ViewHolder {

        public TextView durationDes;

        public DesHolder(@NonNull View itemView) {
            super(itemView);
            durationDes = itemView.findViewById(R.id.local_video_duration_des);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    /**
     * Splits milliseconds into whole minutes and the leftover seconds, dropping any sub-second
     * remainder, as {minute, second}.
     */
    private long[] getMinuteAndSecond(long dur) {
        long msecond = dur / 1000;
        long minute = msecond / 60;
        long second = msecond % 60;
        return new long[]{
                minute,
                second
        };
    }

    /**
     * Implemented by the host screen; onItemClick fires only for clips that pass the checks, and
     * onSelecteVideoClick fires after the flag has been toggled.
     */
    public interface OnItemClick {

        void onItemClick(LocalAlbumInfo entity, int position);

        void onSelecteVideoClick(LocalAlbumInfo entity);
    }
}
