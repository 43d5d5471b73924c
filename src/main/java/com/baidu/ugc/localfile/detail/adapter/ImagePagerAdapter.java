/*
 * A ViewPager adapter that shows a list of LocalAlbumInfo entries as LocalImagePreviewView pages.
 * Entries with mediaType 0 get a preview image from their uri, while all other entries are handed
 * to show with the image hidden. addAlbums filters incoming entries before appending them, and
 * pages are cached by position from instantiateItem until destroyItem evicts them.
 */
package com.baidu.ugc.localfile.detail.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.detail.LocalImagePreviewView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览pager适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<LocalAlbumInfo> albums;

    /**
     * Views are cached per position while their page exists and evicted when it is destroyed.
     */
    private Map<Integer, LocalImagePreviewView> viewCache = new HashMap<>();

    public ImagePagerAdapter(List<LocalAlbumInfo> albums) {
        this.albums = albums;
    }

    /**
     * Removes entries through the iterator, so it changes the caller's list in place; that list
     * must support removal.
     */
    private void removeInvalidItems(List<LocalAlbumInfo> albums) {
        Iterator<LocalAlbumInfo> iterator = albums.iterator();
        while (iterator.hasNext()) {
            LocalAlbumInfo albumInfo = iterator.next();
            // 视频且时长类型为1或2时移除
            if (1 == albumInfo.mediaType
                    && (2 == albumInfo.durationType
                    || 1 == albumInfo.durationType)) {
                iterator.remove();
            }
        }

    }

    /**
     * Appends to the list given to the constructor when there is one, so the caller's list grows
     * too. Nothing here calls notifyDataSetChanged, so the pager sees the new count only after the
     * adapter is notified.
     */
    public void addAlbums(List<LocalAlbumInfo> albums) {

        removeInvalidItems(albums);

        if (this.albums != null) {
            this.albums.addAll(albums);
        } else {
            this.albums = new ArrayList<>();
            this.albums.addAll(albums);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The cache is keyed by position, so a later instantiateItem for this position builds a
        // new view.
        viewCache.remove(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks for an item.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (albums == null) {
            return super.instantiateItem(container, position);
        }
        // A view still cached for this position is reused and rebound to the current entry.
        LocalImagePreviewView photoView = viewCache.get(position);
        if (photoView == null) {
            photoView = new LocalImagePreviewView(container.getContext());
            viewCache.put(position, photoView);
        }
        photoView.setTag(albums.get(position));
        LocalAlbumInfo albumInfo = albums.get(position);
        if (albumInfo != null) {
            // Mixed lists work because each page's visibility and content are reset for its own
            // entry on every bind.
            photoView.setImageVisible(0 == albumInfo.mediaType);
            if (0 == albumInfo.mediaType) {
                photoView.setPreViewImage(albums.get(position).uri);
            } else {
                photoView.show(albumInfo);
            }

        }
        // The cached view is added here; destroyItem removes it from the container and
        // drops it from the cache.
        container.addView(photoView);
        return photoView;
    }
}
