/*
 * Panel that lists local album groups in a vertical RecyclerView and slides in from above or out
 * upward. The constructor builds the layout and the AlbumAdapter. refreshIfVisible(true) starts a
 * load through AlbumLoaderManager, and its callback fills the adapter, optionally keeping only
 * groups with videos or only groups with photos, as chosen by setFilter. Clicks on a group are
 * passed on to the listener set with setOnItemClickListener.
 */
package com.baidu.ugc.localfile.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.colorres.ColorResources;
import com.baidu.ugc.colorres.DimenRes;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.localfile.adapter.AlbumAdapter;
import com.baidu.ugc.localfile.callback.AlbumDataCallback;
import com.baidu.ugc.localfile.manager.AlbumLoaderManager;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.localfile.entity.PhotoSelectConfig;
import com.baidu.ugc.ui.widget.MRecyclerView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumCategoryView extends FrameLayout implements AlbumAdapter.OnItemClickListener {
    private Context context;
    private MRecyclerView recyclerView;
    private AlbumAdapter adapter;
    private AlbumAdapter.OnItemClickListener itemClickListener;
    /**
     * Both filter flags are read when a load result arrives, so setFilter must come before
     * refreshIfVisible to affect that load.
     */
    private boolean filterEnabled = false;
    private boolean filterByVideo = false;
    /**
     * Kept so a running slide can be cancelled when the view is detached.
     */
    private android.view.animation.TranslateAnimation slideAnimation;

    public AlbumCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumCategoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initView must run first because initRecycler configures the recycler view that initView
        // looks up.
        initView();
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent == null) {
                    return;
                }
                int pos = parent.getChildAdapterPosition(view);
                // The first row gets a larger top gap than the spacing between later rows.
                if (pos == 0) {
                    outRect.top = ResUtils.getDimensionPixelSize(DimenRes.ds40);
                } else {
                    outRect.top = ResUtils.getDimensionPixelSize(DimenRes.ds32);
                }
            }
        });
        adapter = new AlbumAdapter(context);
        recyclerView.setAdapter(adapter);
        // The view itself receives the adapter's clicks and relays them outward.
        adapter.setOnItemClickListener(AlbumCategoryView.this);
    }

    private void loadAlbums() {
        AlbumDataCallback loader = new AlbumDataCallback() {
            @Override
            public void onResultMessage(String message) {
            }

            @Override
            public void onAlbumListLoaded(List<LocalAlbumGroup> result) {
                // When ListUtils reports the result empty, the adapter keeps its previous groups.
                if (!ListUtils.isEmptyList(result)) {
                    if(filterEnabled){
                        ArrayList<LocalAlbumGroup> filtered = new ArrayList<>();
                        // Null groups are skipped. For example, group A with 3 videos and group B
                        // with only 5 photos give [A] under the video filter and [B] under the
                        // photo filter.
                        for(int i = 0; i < result.size(); i++){
                            LocalAlbumGroup group = result.get(i);
                            if(group == null){
                             continue;
                            }
                            if(filterByVideo && group.getVideoCount() >= 1){
                                filtered.add(group);
                                continue;
                            }
                            if(!filterByVideo && group.getPhotoCount() >= 1){
                                filtered.add(group);
                            }
                        }
                        adapter.setItems(filtered);
                    }else {
                        // Without filtering, the loader's list is passed straight to the adapter.
                        adapter.setItems(result);
                    }
                }
            }

            @Override
            public void onAlbumInfoLoaded(List<LocalAlbumInfo> result) {
            }
        };
        // Each call creates a new callback and config before asking the shared AlbumLoaderManager
        // to load.
        PhotoSelectConfig.Builder builder = new PhotoSelectConfig.Builder();
        builder.setLoader(loader);
        PhotoSelectConfig config = builder.build();
        AlbumLoaderManager.getInstance().load(getContext(), config);
    }

    private void initView() {
        setBackgroundResource(ResUtils.getColor(ColorResources.transparent));
        View view = inflate(getContext(), LayoutIds.layout_album_category, this);
        RelativeLayout rootLayout = view.findViewById(ViewIds.album_category_root);
        recyclerView = (MRecyclerView) view.findViewById(ViewIds.album_category_recycler_view);
        TextView noData = view.findViewById(ViewIds.tv_album_category_no_data);
    }

    @Override
    public void onItemClick(View view, int position, LocalAlbumGroup album) {
        // Clicks are dropped when no outer listener has been set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position, album);
        }
    }

    /**
     * The flag means shown (true) or hidden (false), not whether to animate; both cases animate.
     */
    public void toggleVisibility(boolean animation) {
        slideView(animation, this);
    }

    /**
     * 使view产生动画的效果
     */
    public void slideView(boolean visible, final View target) {
        if (visible) {
            // 显示动画
            target.setVisibility(View.VISIBLE);
            // Slides from one own height above its place down into place over 500 ms, and
            // fillAfter keeps it there.
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            slideAnimation.setDuration(500);
            slideAnimation.setFillAfter(true);
            target.startAnimation(slideAnimation);
        } else {
            // Slides up by its own height with fillAfter false, so the listener hides the view at
            // the end to keep it from reappearing in its resting place.
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            slideAnimation.setDuration(500);
            slideAnimation.setFillAfter(false);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only after the slide finishes, so the exit stays visible while
                    // it plays.
                    target.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            target.startAnimation(slideAnimation);
        }
    }

    public void refreshIfVisible(boolean visible) {
        // A false argument loads nothing; each true call starts a fresh load.
        if (visible) {
            loadAlbums();
        }
    }

    public void setFilter(boolean filterEnable, boolean filterByVideo){
        this.filterEnabled  = filterEnable;
        this.filterByVideo = filterByVideo;
        // The adapter is created in the constructor, so this can be called right after
        // construction.
        adapter.setCountMode(filterEnable,filterByVideo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a slide that is still running when the view leaves the window.
        if (slideAnimation != null) {
            slideAnimation.cancel();
        }
    }

    public void setOnItemClickListener(AlbumAdapter.OnItemClickListener l) {
        this.itemClickListener = l;
    }

}
