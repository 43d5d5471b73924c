/*
 * Pages a list of LocalAlbumInfo entries in a ViewPager, one LocalImagePreviewView per page.
 * instantiateItem reuses the view cached under the page position or creates one, tags it with the
 * entry, and either sets a preview image (mediaType 0) or passes the entry to show for any other
 * type. destroyItem detaches the view and evicts it from the cache. addItems first drops videos
 * whose durationType is 1 or 2, then appends the rest.
 */
package com.baidu.ugc.localfile.detail.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.detail.LocalImagePreviewView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片预览适配器
 */
public class LocalImagePreviewAdapter extends PagerAdapter {

    /**
     * Backing list; it may be null until addItems creates one, and getCount reports 0 while it is.
     * The constructor keeps the caller's reference, so addItems appends to the caller's list.
     */
    private List<LocalAlbumInfo> mLocalEntities;
    /**
     * Page views keyed by position; entries live only between instantiateItem and destroyItem for
     * that position.
     */
    private Map<Integer, LocalImagePreviewView> mImagePreviewViewMap = new HashMap<>();

    public LocalImagePreviewAdapter(List<LocalAlbumInfo> entities) {
        mLocalEntities = entities;
    }

    public void addItems(List<LocalAlbumInfo> entities) {
        // Removal goes through the iterator of the list passed in, so the caller's list loses the
        // rejected videos too. Example: an image, a video with durationType 2 and a video with 0
        // leave the image and the second video to be appended.
        checkVideoTime(entities);
        if (mLocalEntities != null) {
            mLocalEntities.addAll(entities);
        } else {
            mLocalEntities = new ArrayList<>();
            mLocalEntities.addAll(entities);
        }
    }

    //只检查视频，移除时长过长或过短的视频
    private void checkVideoTime(List<LocalAlbumInfo> entities) {
        Iterator<LocalAlbumInfo> iterator = entities.iterator();
        LocalAlbumInfo entity;
        while (iterator.hasNext()) {
            entity = iterator.next();
            // Only mediaType 1 entries are checked; every other entry is kept whatever its
            // durationType.
            if (1 != entity.mediaType) {
                continue;
            }
            if (2 == entity.durationType || 1 == entity.durationType) {
                iterator.remove();
            }
        }
    }


    @Override
    public int getCount() {
        return mLocalEntities == null ? 0 : mLocalEntities.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mLocalEntities == null) {
            // getCount is 0 while the list is null, so the pager does not normally reach this
            // branch.
            return super.instantiateItem(container, position);
        }
        // Views are cached by position while their page exists; destroyItem evicts them.
        LocalImagePreviewView localImagePreviewView = mImagePreviewViewMap.get(position);
        if (localImagePreviewView == null) {
            localImagePreviewView = new LocalImagePreviewView(container.getContext());
            mImagePreviewViewMap.put(position, localImagePreviewView);
        }
        localImagePreviewView.setTag(mLocalEntities.get(position));
        LocalAlbumInfo entity = mLocalEntities.get(position);
        // A null entry still gets a view that is tagged and added to the container, just without
        // content.
        if(entity!=null){
            localImagePreviewView.setImageVisible(entity.mediaType == 0);
            if (entity.mediaType == 0) {
                localImagePreviewView.setPreViewImage(mLocalEntities.get(position).uri);
            } else {
                localImagePreviewView.show(entity);
            }
        }
        container.addView(localImagePreviewView);
        return localImagePreviewView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Evicting here pairs with the cache lookup in instantiateItem, so a position recreated
        // later gets a fresh view.
        mImagePreviewViewMap.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }
}
