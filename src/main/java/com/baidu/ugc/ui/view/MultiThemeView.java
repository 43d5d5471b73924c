/*
 * A horizontal list of EffectInfo themes in a RecyclerView inflated from a layout and backed by an
 * EffectThemeAdapter. The public methods pass the data, the selected effect, the default-theme
 * flag and the click listener on to the adapter, and pass scrolling on to the RecyclerView. Each
 * of these methods does nothing if its target was not created.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.adapter.EffectThemeAdapter;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.utils.ResUtils;

import java.util.List;

public class MultiThemeView extends FrameLayout {

    /**
     * Set by the two-argument constructor; findViews and setupRecyclerView both read it, so it
     * must be assigned before they run.
     */
    private Context context;
    private RecyclerView recyclerView;
    private CustomLinearLayoutManager layoutManager;
    private EffectThemeAdapter adapter;

    public MultiThemeView(Context context) {
        this(context, null);
    }

    public MultiThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The field is assigned after chaining because this() must come first. The inflation and
        // RecyclerView setup both happen here, in the two-argument constructor.
        this.context =  context;
        findViews();
        setupRecyclerView();
    }

    public MultiThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupRecyclerView(){
        layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the last one, gets a gap on its right side sized by the
                // ds40 dimension.
                outRect.right = ResUtils.getDimensionPixelOffset(DimenIds.ds40);
            }
        });
        adapter = new EffectThemeAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void findViews(){
        // Inflates the layout into this view, then looks up the RecyclerView inside the result.
        View view = FrameLayout.inflate(context, LayoutIds.ugc_capture_multi_theme_view, this);
        recyclerView = view.findViewById(ResourceIds.ugc_capture_multi_theme);
    }

    /**
     * 通知选择，选中状态变化
     */
    public void selectEffect(EffectInfo info){
        if (adapter != null){
            adapter.setSelectedEffect(info);
        }
    }

    /**
     * 平滑滚动到指定位置
     */
    public void scrollToPosition(int position){
        if (recyclerView != null){
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public void setData(List<EffectInfo> infoList){
        if (adapter != null){
            adapter.setItems(infoList);
        }
    }

    public void setIsAllVideo(boolean isAllVideo){
        if (adapter == null){
            return;
        }
        // The isAllVideo flag becomes the adapter's setting for showing the default theme.
        adapter.setShowDefaultTheme(isAllVideo);
    }

    public void setOnItemClickListener(EffectThemeAdapter.ThemeClickListener listener){
        if (adapter == null){
            return;
        }
        adapter.setOnItemClickListener(listener);
    }
}
