/*
 * Lists AI photo albums in a RecyclerView built from AiPhotoManager paths: an optional banner at
 * the top, then a memory header item, then photo album items. rebuildItems turns the manager's
 * paths into the header and the album list. AlbumItemList maps adapter positions onto them, so the
 * items, view types and counts all shift by one while the banner is shown. Tapping an album starts
 * opening it; if its data is not ready, loading is shown and the path is kept until onAlbumUpdated
 * brings an update for that path and reopens it. getItemCount also toggles the empty view.
 */
package com.baidu.ugc.localfile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.aiphoto.AiPhotoManager;
import com.baidu.ugc.bean.AlbumMemoryEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.callback.ItemClickListener;
import com.baidu.ugc.localfile.entity.item.BaseAlbumItem;
import com.baidu.ugc.localfile.entity.item.HeaderAlbumItem;
import com.baidu.ugc.localfile.entity.item.MemoryAlbumItem;
import com.baidu.ugc.localfile.entity.item.PhotoAlbumItem;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.DensityUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter {

    /**
     * Albums after the header item, in display order.
     */
    private ArrayList<BaseAlbumItem> albums = new ArrayList<>();
    /**
     * Fills position 0 while the banner is visible; the banner holder is bound to it.
     */
    private HeaderAlbumItem allPhotosItem = new HeaderAlbumItem("");
    /**
     * Built from the first album path; stays null when rebuildItems finds no path.
     */
    private MemoryAlbumItem headerItem;
    /**
     * Path of an album waiting on data. It is empty or null when none is pending, which
     * onAlbumUpdated checks.
     */
    private String currentAlbumPath;
    private BaseActivity activity;

    private ItemClickListener callback;
    private int cornerRadius;
    private int thumbWidth;
    private int thumbHeight;

    /**
     * Fixed at construction from AlbumMemoryEntity and only turned off by the banner's close
     * button.
     */
    private boolean isBannerVisible;

    private View emptyView;

    /**
     * Read-only view over the banner slot, the header and the albums, so callers always see the
     * current layout. With the banner, index 0 is allPhotosItem, 1 is the header and n is the
     * album at n-2. Without it, 0 is the header and n is the album at n-1. For example, with the
     * banner and three albums the size is 5 and index 4 gives albums.get(2); a negative index
     * gives null.
     */
    private class AlbumItemList extends AbstractList<BaseAlbumItem> {
        @Override
        public BaseAlbumItem get(int location) {
            if (isBannerVisible) {
                if (location == 0) {
                    return allPhotosItem;
                } else if (location == 1) {
                    return headerItem;
                } else if (location > 1) {
                    return albums.get(location - 2);
                }
            } else {
                if (location == 0) {
                    return headerItem;
                } else if (location >= 1) {
                    return albums.get(location - 1);
                }
            }
            return null;
        }

        @Override
        public int size() {
            // One slot per album, plus one for a non-null header and one for the banner.
            int size = 0;
            if (albums != null) {
                size = albums.size();
            }

            if (headerItem != null) {
                size = size + 1;
            }

            if (isBannerVisible) {
                size = size + 1;
            }

            return size;
        }
    }

    /**
     * 打开指定相册
     *
     * @param parent 相册路径
     */
    private void openAlbum(String parent) {
        // With more than one album info for the path, the data is ready. Loading is dismissed, the
        // pending path is cleared and the infos are passed to the activity's saveSelection, which
        // needs the activity to be a LocalVideoActivity. Otherwise the path is remembered, the
        // album is removed from the manager and loading is shown, so the next onAlbumUpdated for
        // this path calls back in here.
        if (AiPhotoManager.getInstance().getAlbumInfos(parent) != null
                && AiPhotoManager.getInstance().getAlbumInfos(parent).size() > 1) {
            activity.dismissLoading();
            currentAlbumPath = "";
            AiPhotoManager.getInstance().albumInfos = null;
            ((LocalVideoActivity) activity).saveSelection(AiPhotoManager.getInstance().getAlbumInfos(parent), parent);
        } else {
            currentAlbumPath = parent;
            AiPhotoManager.getInstance().removeAlbum(currentAlbumPath);
            activity.showLoading();
        }
    }

    // 数据集合
    private AlbumItemList itemList = new AlbumItemList();

    public AlbumListAdapter(BaseActivity activity, View emptyView, ItemClickListener callback) {
        this.activity = activity;
        // Memory items load their thumbnail at full screen width and a quarter of the screen
        // height; photo album items use half that width.
        thumbWidth = DensityUtils.getScreenWidth(activity);
        thumbHeight = DensityUtils.getScreenHeight(activity) / 4;
        rebuildItems();

        // The banner decision is made once per adapter, and when the banner is shown its show
        // count is incremented.
        isBannerVisible = AlbumMemoryEntity.shouldShowBanner();
        if (isBannerVisible) {
            AlbumMemoryEntity.incrementBannerShowCount();
        }

        this.callback = callback;
        // Every thumbnail's corners are rounded by 3 dp converted to pixels.
        cornerRadius = DensityUtils.dip2px(activity, 3);
        this.emptyView = emptyView;
    }

    /**
     * 相册数量（含头部项）
     *
     * @return 数量
     */
    public int getAlbumCount() {
        // Counts the header and the albums but not the banner slot.
        int count = 0;

        if (albums != null) {
            count = albums.size();
        }

        if (headerItem != null) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemCount() {
        // emptyView must be non-null, since every count query sets its visibility.
        int itemCount = itemList.size();
        // A count of 1 with the banner means only the banner is present. The empty view is shown
        // only while there are no albums, and hidden otherwise.
        if (isBannerVisible && itemCount == 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (!isBannerVisible && itemCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Types follow the same layout as AlbumItemList, so the banner type appears only at
        // position 0 while the banner is visible.
        if (isBannerVisible) {
            if (position == 0) {
                return VIEW_TYPE_BANNER;
            } else if (position == 1) {
                return VIEW_TYPE_MEMORY;
            } else {
                return VIEW_TYPE_PHOTO;
            }
        } else {
            if (position == 0) {
                return VIEW_TYPE_MEMORY;
            } else {
                return VIEW_TYPE_PHOTO;
            }
        }
    }

    /**
     * Returns the live view, not a copy, so it reflects later rebuilds and banner changes.
     */
    public List<BaseAlbumItem> getItems() {
        return itemList;
    }

    /**
     * 更新指定相册的信息，若为当前打开的相册则重新打开
     *
     * @param albumPath      相册path
     * @param newLocalAlbumInfo 该相册的LocalAlbumInfo
     */
    public void onAlbumUpdated(String albumPath, LocalAlbumInfo newLocalAlbumInfo) {
        // The info is stored first so that a reopen below can find it; any other album only needs
        // the rows refreshed.
        AiPhotoManager.getInstance().updateAlbumInfo(albumPath, newLocalAlbumInfo);

        if (TextUtils.isEmpty(currentAlbumPath) || !currentAlbumPath.equals(albumPath)) {
            notifyDataSetChanged();
        } else {
            openAlbum(albumPath);
        }
    }

    /**
     * 重置item数据
     */
    public void rebuildItems() {
        // The lists are rebuilt from scratch, so a refresh is needed afterwards to show the
        // result.
        albums.clear();
        headerItem = null;

        int albumCount = AiPhotoManager.getInstance().getAlbumPaths() != null ? AiPhotoManager.getInstance().getAlbumPaths().size() : 0;

        if (albumCount > 0) {
            headerItem = new MemoryAlbumItem(AiPhotoManager.getInstance().getAlbumPaths().get(0));
            // Smart album paths are placed by their sort index from the count map. For example,
            // with four albums an index of 0 or less goes to position 0, an index of 3 to position
            // 2 and an index of 9 to the end at 4. Each insert grows the list, so the end moves on
            // by one for later paths.
            List<String> downloadAlbum = AiPhotoManager.getInstance().getSmartAlbumPaths();
            for (int i = 1; i < albumCount; i++) {
                albums.add(new PhotoAlbumItem(AiPhotoManager.getInstance().getAlbumPaths().get(i)));
            }
            if (downloadAlbum != null) {
                for (String item : downloadAlbum) {
                    int position = albums.size();
                    HashMap<String, Integer> map = AiPhotoManager.getInstance().getAlbumCountMap();
                    if (map != null) {
                        // 按排序序号插入，序号不大于0时放在最前，超出范围时放在最后
                        int sortIndex = map.get(item);
                        position = sortIndex <= 0 ? 0 : (sortIndex > position ? position : sortIndex - 1);
                    }
                    albums.add(position, new PhotoAlbumItem(item));
                }
            }
        } else {
            // With no regular paths, the smart paths alone are used, the first one as the header
            // built with the extra flag set to true.
            albumCount = AiPhotoManager.getInstance().getSmartAlbumPaths() != null ? AiPhotoManager.getInstance().getSmartAlbumPaths().size() : 0;

            if (albumCount > 0) {
                List<String> downloadAlbum = AiPhotoManager.getInstance().getSmartAlbumPaths();
                headerItem = new MemoryAlbumItem(downloadAlbum.get(0), true);
                for (int i = 1; i < albumCount; i++) {
                    albums.add(new PhotoAlbumItem(downloadAlbum.get(i)));
                }
            }
        }
    }

    private static final int VIEW_TYPE_BANNER = 1;
    private static final int VIEW_TYPE_MEMORY = 2;
    private static final int VIEW_TYPE_PHOTO = 3;

    /**
     * Tracks only the first screen of binds. Position 0 records the time, and the flag closes once
     * a position past 6 or the last item is bound.
     */
    boolean bindReported = false;
    long firstBindTime;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (!bindReported) {
            if (position == 0) {
                firstBindTime = System.currentTimeMillis();
            }
            if (position <= 6 && position > 0) {
                System.currentTimeMillis();
            }
            if (position > 6 || position == getItemCount() - 1) {
                bindReported = true;
            }
        }

        BaseAlbumItem item = itemList.get(position);
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            bannerHolder.bind(position, item);
            // The banner image is only requested when a banner URL is set, and it gets rounded
            // corners.
            if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().albumMemoryEntity.bannerUrl)) {
                GenericDraweeHierarchy hierarchy = bannerHolder.thumbView.getHierarchy();
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
                hierarchy.setRoundingParams(roundingParams);

                ImageLoader.loadImageWithDefault(activity, UgcSdk.getInstance().getStartData().albumMemoryEntity.bannerUrl, bannerHolder.thumbView);
            }
        } else if (holder instanceof SubHolder) {
            SubHolder subHolder = (SubHolder) holder;
            subHolder.bind(position, item);
            subHolder.titleView.setText(item.date);
            subHolder.subtitleView.setText(item.label);
            // A thumbnail is loaded only when the manager has info with a URI for this album's raw
            // path.
            LocalAlbumInfo localAlbumInfo = AiPhotoManager.getInstance().getAlbumInfo(item.raw);

            if (localAlbumInfo != null && !TextUtils.isEmpty(localAlbumInfo.uri)) {
                GenericDraweeHierarchy hierarchy = subHolder.thumbView.getHierarchy();
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
                hierarchy.setRoundingParams(roundingParams);

                ImageLoader.loadSizedImageWithDefault(activity, AiPhotoManager.getInstance().getAlbumInfo(item.raw).uri, subHolder.thumbView, thumbWidth, thumbHeight);
            }
        } else {
            AlbumItemHolder albumItemHolder = (AlbumItemHolder) holder;
            albumItemHolder.bind(position, item);
            albumItemHolder.titleView.setText(item.date);
            albumItemHolder.subtitleView.setText(item.label);
            LocalAlbumInfo localAlbumInfo = AiPhotoManager.getInstance().getAlbumInfo(item.raw);

            if (localAlbumInfo != null && !TextUtils.isEmpty(localAlbumInfo.uri)) {
                GenericDraweeHierarchy hierarchy = albumItemHolder.thumbView.getHierarchy();
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
                hierarchy.setRoundingParams(roundingParams);

                // Photo album items request half the width that memory items use.
                ImageLoader.loadSizedImageWithDefault(activity, AiPhotoManager.getInstance().getAlbumInfo(item.raw).uri, albumItemHolder.thumbView, thumbWidth / 2, thumbHeight);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Without an activity no holder can be inflated, and null is returned.
        if (activity == null) {
            return null;
        } else {
            if (viewType == VIEW_TYPE_BANNER) {
                return new BannerHolder(LayoutInflater.from(activity).inflate(LayoutIds.album_banner_holder, null));
            } else if (viewType == VIEW_TYPE_MEMORY) {
                // Memory and photo items share one layout; they differ only in holder class and in
                // the load size used when binding.
                return new SubHolder(LayoutInflater.from(activity).inflate(LayoutIds.album_sub_holder, null));
            } else {
                return new AlbumItemHolder(LayoutInflater.from(activity).inflate(LayoutIds.album_sub_holder, null));
            }
        }
    }

    /**
     * Reuses AlbumItemHolder's fields with thumbView pointed at the banner image. Its onClick
     * replaces the inherited one, so taps on the item view do nothing and only the close view
     * acts.
     */
    class BannerHolder extends AlbumItemHolder {

        public com.baidu.ugc.ui.widget.SimpleDraweeView bannerCloseView;

        public BannerHolder(View itemView) {
            super(itemView);
            thumbView = (com.baidu.ugc.ui.widget.SimpleDraweeView) itemView.findViewById(ViewIds.banner_image);
            bannerCloseView = (com.baidu.ugc.ui.widget.SimpleDraweeView) itemView.findViewById(ViewIds.banner_close);
            bannerCloseView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == bannerCloseView) {
                // Closing counts the close, drops the banner slot and rebuilds, so every other
                // item moves up one position.
                AlbumMemoryEntity.incrementBannerCloseCount();
                isBannerVisible = false;
                rebuildItems();
                notifyDataSetChanged();
            }
        }
    }

    class SubHolder extends AlbumItemHolder {

        public SubHolder(View itemView) {
            super(itemView);
        }
    }

    class AlbumItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView subtitleView;
        public com.baidu.ugc.ui.widget.SimpleDraweeView thumbView;

        private BaseAlbumItem item; // 绑定的item数据

        private int position;

        public AlbumItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ViewIds.album_title);
            subtitleView = (TextView) itemView.findViewById(ViewIds.album_sub_title);
            thumbView = (com.baidu.ugc.ui.widget.SimpleDraweeView) itemView.findViewById(ViewIds.album_thumbnail);

            if (thumbView != null && thumbView.getHierarchy() != null) {
                GenericDraweeHierarchy hierarchy = thumbView.getHierarchy();
                // Fade is turned off so reused thumbnails switch images without an animation.
                hierarchy.setFadeDuration(0);
            }
            itemView.setOnClickListener(this);
        }

        /**
         * Position and item are kept for the click handler; each bind overwrites them.
         */
        public void bind(int position, BaseAlbumItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Starts opening the album by its raw path, sets the manager's filter from the item's
            // date, then tells the callback the bound position.
            openAlbum(item.raw);
            AiPhotoManager.getInstance().setCurrentFilter(item.date);
            if (callback != null) {
                callback.onItemClick(v, position);
            }
        }
    }
}
