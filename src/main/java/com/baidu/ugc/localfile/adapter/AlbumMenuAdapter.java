/*
 * Shows an album menu in a RecyclerView built from AlbumDataManager data: an optional banner at
 * position 0, then one main album, then the sub albums. updateTypeList copies the manager's lists
 * into mMainAlbumBean and mAlbumTypeList, and AlbumTypeList maps adapter positions onto those
 * fields and the banner flag; getItemViewType must follow the same mapping. A tap on an album
 * calls checkAndJumpToMux, which either starts muxing at once or remembers the title, shows
 * loading and waits for onDetectUpdate to report that album. Closing the banner turns the flag
 * off, rebuilds the list and refreshes every row.
 */
package com.baidu.ugc.localfile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.aiphoto.AlbumDataManager;
import com.baidu.ugc.bean.AlbumMemoryEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.glide.GlideRoundCornerTransform;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.entity.bean.AlbumBaseBean;
import com.baidu.ugc.localfile.entity.bean.AlbumGuideBean;
import com.baidu.ugc.localfile.entity.bean.MainAlbumBean;
import com.baidu.ugc.localfile.entity.bean.SubAlbumBean;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.module.MyImageView;
import com.bumptech.glide.request.RequestOptions;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumMenuAdapter extends RecyclerView.Adapter {
    
    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to choose the holder
     * class.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_MAIN = 2;
    public static final int TYPE_SUB = 3;
    
    /**
     * Sub albums in display order, shown after the main album; updateTypeList clears and refills
     * it.
     */
    private ArrayList<AlbumBaseBean>  mAlbumTypeList = new ArrayList<>();
    private MainAlbumBean mMainAlbumBean; 
    private OnItemClickListener mOnItemClickListener;
    private BaseActivity mActivity;
    View mNoItem;
    /**
     * Static, so every new adapter's constructor replaces the options used by all instances.
     */
    private static RequestOptions squareOptions;
    /**
     * Bean placed at position 0 while the banner shows; the banner row reads its image URL from
     * start data, not from this bean.
     */
    private AlbumGuideBean mAlbumGuideBean = new AlbumGuideBean("");
    
    /**
     * A view over the current fields rather than a copy, so each read follows updateTypeList and
     * isShowBanner.
     */
    private AlbumTypeList mTypeList = new AlbumTypeList();
    private boolean isShowBanner;

    public static boolean record;
    /**
     * beginTime, firstScreen and hasRecord measure the time from binding position 0 to binding
     * positions 1 to 6.
     */
    long beginTime;
    long firstScreen;
    boolean hasRecord = false;
    
    public long getFirstScreen(){
        return firstScreen;
    }

    /**
     * The list is built before the banner flag is read, and each construction that shows the
     * banner raises its show count once.
     */
    public AlbumMenuAdapter(BaseActivity context, View noItem, OnItemClickListener onItemClickListener) {
        mActivity = context;
        updateTypeList();
        isShowBanner = AlbumMemoryEntity.isShowBanner();
        if (isShowBanner) {
            AlbumMemoryEntity.upgradeShowCount();
        }
        mOnItemClickListener = onItemClickListener;
        squareOptions = new RequestOptions().centerCrop().transform(new GlideRoundCornerTransform(context, 3));
        mNoItem = noItem;
    }

    private class AlbumTypeList extends AbstractList<AlbumBaseBean> {

        /**
         * With the banner, position 0 gives the guide bean, 1 the main album and 3 gives
         * mAlbumTypeList.get(1); without it, everything shifts down by one. Negative positions
         * give null.
         */
        @Override
        public AlbumBaseBean get(int position) {
            if(isShowBanner){
                if (position == 0) {
                    return mAlbumGuideBean;
                } else if (position == 1) {
                    return mMainAlbumBean;
                } else if (position > 1) {
                    return mAlbumTypeList.get(position - 2);
                }
            }else{
                if (position == 0) {
                    return mMainAlbumBean;
                } else if (position >= 1) {
                    return mAlbumTypeList.get(position - 1);
                }
            }

            return null;
        }

        @Override
        public int size() {
            // The count stays consistent with get because updateTypeList only fills mAlbumTypeList
            // when it also sets a main album.
            int localNum = mAlbumTypeList != null ? mAlbumTypeList.size() : 0;
            if (mMainAlbumBean != null) {
                localNum++;
            }
            if(isShowBanner){
                localNum++;
            }
            return localNum;

        }
    }
    
    public List<AlbumBaseBean> getTypeList(){
        return mTypeList;
    }
    
    /**
     * The first album type becomes the main album. If there are no album types, the first smart
     * keyword becomes the main album, marked by the true flag, and the remaining keywords become
     * sub albums.
     */
    public void updateTypeList() {
        mAlbumTypeList.clear();
        mMainAlbumBean = null;
        int listSize = AlbumDataManager.getInstance().getAlbumTypeList() != null ? AlbumDataManager.getInstance()
                .getAlbumTypeList().size() : 0;
        if (listSize > 0) {
            mMainAlbumBean = new MainAlbumBean(AlbumDataManager.getInstance().getAlbumTypeList().get(0));
            List<String> smartKeywords = AlbumDataManager.getInstance().getmSmartAlbumList();
            if (listSize > 1) {
                for (int i = 1; i < listSize; i++) {
                    mAlbumTypeList.add(new SubAlbumBean(AlbumDataManager.getInstance().getAlbumTypeList().get(i)));
                }
            }
            // Each smart keyword is inserted at its AI index minus one, capped by the list size;
            // for example, with 3 sub albums, index 2 inserts at 1, index 5 appends at 3, and
            // index 0 or below inserts at 0. Without an index map, the keyword is appended.
            if (smartKeywords != null) {
                for (String keyWord : smartKeywords) {
                    int insertIndex = mAlbumTypeList.size();
                    HashMap<String, Integer> mapIndex = AlbumDataManager.getInstance().getAITypeIndex();
                    if (mapIndex != null) {
                        int index = mapIndex.get(keyWord);
                        if (index <= 0) {
                            insertIndex = 0;
                        } else {
                            if (index <= insertIndex) {
                                insertIndex = index - 1; // 目前的数组是，主人+AI+其他的条目，因此AI关键词索引要-1用来排除【主】这项。
                            }
                        }
                    }
                    mAlbumTypeList.add(insertIndex, new SubAlbumBean(keyWord));
                }
            }


        } else {
            if (AlbumDataManager.getInstance().getmSmartAlbumList() != null) {
                listSize = AlbumDataManager.getInstance().getmSmartAlbumList().size();
            }
            if (listSize > 0) {
                List<String> groupList = AlbumDataManager.getInstance().getmSmartAlbumList();
                mMainAlbumBean = new MainAlbumBean(groupList.get(0), true);
                if (listSize > 1) {
                    for (int i = 1; i < listSize; i++) {
                        mAlbumTypeList.add(new SubAlbumBean(groupList.get(i)));
                    }
                }
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Without an activity there is nothing to inflate from, so no holder is created.
        if (mActivity == null) {
            return null;
        }
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_BANNER) {
            // Rows are inflated with no parent; the main and sub rows share a layout and differ
            // only in holder class.
            holder = new BannerHolder(LayoutInflater.from(mActivity).inflate(
                    R.layout.album_banner_holder, null));
        } else if (viewType == TYPE_MAIN) {
            holder = new MainAlbumHolder(LayoutInflater.from(mActivity).inflate(
                    R.layout.album_sub_holder, null));
        } else {
            holder = new AlbumHolder(LayoutInflater.from(mActivity).inflate(
                    R.layout.album_sub_holder, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // firstScreen is overwritten on every bind of positions 1 to 6, so it holds the time of
        // the latest of those binds. Recording stops after a position past 6 is bound, or after
        // the last item is bound.
        if (!hasRecord) {
            if (position == 0) {
                beginTime = System.currentTimeMillis();
            }
            if (position <= 6 && position > 0) {
                firstScreen = System.currentTimeMillis() - beginTime;
            }
            if (position > 6 || position == (getItemCount() - 1)) {
                hasRecord = true;
            }
        }
        AlbumBaseBean albumInfo = mTypeList.get(position);
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            bannerHolder.bind(position, albumInfo);
            // The banner image comes from the SDK start data and is loaded only when its URL is
            // non-empty.
            if(!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().albumMemoryEntity.bannerImageUrl)){
                GlideUtils.loadImage(mActivity,UgcSdk.getInstance().getStartData().albumMemoryEntity.bannerImageUrl,bannerHolder.imageView,squareOptions);
            }
        } else if (holder instanceof MainAlbumHolder) {
            MainAlbumHolder albumHolder = (MainAlbumHolder) holder;
            albumHolder.bind(position, albumInfo);
            albumHolder.title.setText(albumInfo.mTitle);
            albumHolder.subTitle.setText(albumInfo.mSubTitle);
            // Thumbnails are looked up by the bean's mIndex, the same key that is passed to
            // checkAndJumpToMux on click.
            LocalAlbumInfo album = AlbumDataManager.getInstance().getThumbnail(albumInfo.mIndex);
            if (album != null && !TextUtils.isEmpty(album.uri)) {
                GlideUtils.loadImage(mActivity, AlbumDataManager.getInstance().getThumbnail(albumInfo.mIndex).uri,
                        albumHolder.imageView, squareOptions);
            }
        } else {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            albumHolder.bind(position, albumInfo);
            albumHolder.title.setText(albumInfo.mTitle);
            albumHolder.subTitle.setText(albumInfo.mSubTitle);
            LocalAlbumInfo album = AlbumDataManager.getInstance().getThumbnail(albumInfo.mIndex);
            if (album != null && !TextUtils.isEmpty(album.uri)) {
                GlideUtils.loadImage(mActivity, AlbumDataManager.getInstance().getThumbnail(albumInfo.mIndex).uri,
                        albumHolder.imageView, squareOptions);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The order of these checks must match AlbumTypeList.get, or rows would be bound with the
        // wrong holder type.
        if(isShowBanner) {
            if (position == 0) {
                return TYPE_BANNER;
            }
            if (position == 1) {
                return TYPE_MAIN;
            }
        }else{
            if (position == 0) {
                return TYPE_MAIN;
            }
        }
        return TYPE_SUB;
    }

    @Override
    public int getItemCount() {
        // A size of 1 with the banner, or 0 without it, means no albums, so the empty view is
        // shown; it is never hidden here.
        int size = mTypeList.size();
        if(isShowBanner && size == 1){
            mNoItem.setVisibility(View.VISIBLE);
        }
        if(!isShowBanner && size == 0){
            mNoItem.setVisibility(View.VISIBLE);
        }
        return size;
    }

    /**
     * Counts albums only, leaving out the banner row.
     */
    public int getAlbumCount() {
        int localNum = mAlbumTypeList != null ? mAlbumTypeList.size() : 0;
        if (mMainAlbumBean != null) {
            localNum++;
        }
        return localNum;
    }

    /**
     * The album title whose detection result is awaited; empty when nothing is pending.
     */
    private String mDetectWaitTitle;

    /**
     * Muxing needs more than one selected item. On success the waiting state and mLocalAlbumInfos
     * are cleared, and mActivity must then be a LocalVideoActivity. Otherwise the title is
     * registered with the manager and loading is shown until onDetectUpdate brings that title
     * back.
     */
    private void checkAndJumpToMux(String title) {
        if (AlbumDataManager.getInstance().getSelectedList(title) != null
                && AlbumDataManager.getInstance().getSelectedList(title).size() > 1) {
            mActivity.hideLoading();
            mDetectWaitTitle = "";
            AlbumDataManager.getInstance().mLocalAlbumInfos = null;
            ((LocalVideoActivity) mActivity).startToMux(AlbumDataManager.getInstance().getSelectedList(title), title);
        } else {
            mDetectWaitTitle = title;
            AlbumDataManager.getInstance().setSelectedAndWaitTitle(mDetectWaitTitle);
            mActivity.showLoading();
        }
    }

    public void onDetectUpdate(String title, LocalAlbumInfo info) {
        // The thumbnail is stored first, so a retry or a refresh already sees the new item.
        AlbumDataManager.getInstance().updateThumbnail(title, info);
        // Only the awaited title retries the jump; any other update just redraws the list with its
        // new thumbnail.
        if (!TextUtils.isEmpty(mDetectWaitTitle) && mDetectWaitTitle.equals(title)) {
            checkAndJumpToMux(title);
        } else {
            notifyDataSetChanged();
        }
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView subTitle;
        public MyImageView imageView;
        private AlbumBaseBean baseBean;
        private int position;

        public AlbumHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.album_title);
            subTitle = (TextView) itemView.findViewById(R.id.album_sub_title);
            imageView = (MyImageView) itemView.findViewById(R.id.album_thumbnail);
            itemView.setOnClickListener(this);
        }

        /**
         * The position is kept from bind time and is passed to the click listener.
         */
        public void bind(int pos, AlbumBaseBean baseBean) {
            this.position = pos;
            this.baseBean = baseBean;
        }

        @Override
        public void onClick(View view) {
            // The jump check runs before the selected title is set and before the external
            // listener is told.
            checkAndJumpToMux(baseBean.mIndex);
            AlbumDataManager.getInstance().setSelectedAlbumTitle(baseBean.mTitle);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position);
            }
        }

    }

    class MainAlbumHolder extends AlbumHolder {

        public MainAlbumHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onClick is overridden, so tapping the banner body does nothing; only the close button
     * reacts.
     */
    class BannerHolder extends AlbumHolder {

        public MyImageView closeView;

        public BannerHolder(View itemView) {
            super(itemView);
            // Points imageView at the banner's own image view, replacing the thumbnail view found
            // by the parent constructor.
            imageView = (MyImageView) itemView.findViewById(R.id.banner_image);
            closeView = (MyImageView) itemView.findViewById(R.id.banner_close);
            closeView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (view == closeView) {
                AlbumMemoryEntity.upgradeCloseCount();
                // The flag must change before updateTypeList and the full refresh, because every
                // position shifts down by one once the banner row is gone.
                isShowBanner = false;
                updateTypeList();
                notifyDataSetChanged();
            }
        }
    }
}
