/*
 * Builds the quality panel's views and wires three inputs to QualityListener. Tapping an entry
 * makes it currentItem and loads its max and value into the seek bar. Dragging the bar writes
 * progress back into currentItem.value and sends that one parameter. Holding the compare button
 * sends every default value, and releasing it sends the current values. Values leave the panel as
 * floats from DuQualityEntity.transToLuaVaule, keyed by luaName. onItemClick must run before the
 * bar can send anything, because currentItem starts null.
 */
package com.baidu.ugc.beauty.panel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.adapter.QualityAdapter;
import com.baidu.ugc.ar.ViewIds;
import com.baidu.ugc.ar.duar.DuQualityEntity;
import com.baidu.ugc.ui.widget.BasePanel;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.recycler.SpacingItemDecoration;
import com.baidu.ugc.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Quality tuning panel: a horizontal list of DuQualityEntity entries drives one shared seek bar, and
 * changes go out through QualityListener. Entry 0 resets every value and the last entry closes the
 * panel.
 */
public class BeautyQualityPanel extends BasePanel implements QualityAdapter.QualityClickListener {

    private Context context;
    private LinearLayoutManager layoutManager;
    private QualityAdapter adapter;
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    private View seekBarContent;
    private TextView valueText;
    private ImageView diffButton;
    private TextView outputText;
    private List<DuQualityEntity> paramItems;
    /**
     * Mirrors the last tapped position and is pushed back into the adapter when a drag ends.
     */
    private int selectedIndex = 0;
    private QualityListener listener;
    private OnCloseListener closeListener;
    /**
     * Null until the first onItemClick; while it is null, seek bar changes update neither an entry
     * nor the label.
     */
    private DuQualityEntity currentItem;

    public BeautyQualityPanel(View root, Context context, int style) {
        super(context);
        setRootView(root);
        this.context = context;
        recyclerView = (RecyclerView) findView(ViewIds.ugc_capture_quality);
        seekBarContent = (View) findView(ViewIds.quality_value_seekbar_content);
        seekBar = (SeekBar) findView(ViewIds.quality_value_seekbar);
        seekBarContent.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the entry and notify the listener. The setProgress call
                // in onItemClick arrives here with fromUser false and only refreshes the label to
                // the new entry's value.
                if (fromUser) {
                    if (listener != null && currentItem != null) {
                        currentItem.value = progress;
                        // An entry whose id is 0 still stores the dragged value but is never sent
                        // as a single parameter change.
                        if (currentItem.id > 0) {
                            listener.onParamChanged(currentItem.luaName, DuQualityEntity.transToLuaVaule(currentItem.id, progress));
                        }
                    }
                }
                if (currentItem != null) {
                    valueText.setText(DuQualityEntity.transToFloatLuaString(currentItem.id, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-applies the adapter highlight after a drag; position 0 is excluded.
                if(selectedIndex>0){
                    adapter.setSelectedIndex(selectedIndex);
                }
            }
        });
        // This runs before currentItem and valueText are set, so the callback above does nothing
        // on this call.
        seekBar.setProgress(50);

        valueText = (TextView) findView(ViewIds.quality_value_num);
        diffButton = (ImageView) findView(ViewIds.effect_diff_btn);
        outputText = (TextView) findView(ViewIds.quality_value_output);

        layoutManager = new CustomLinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 8 dp is converted to pixels and used as the left and right spacing of each entry.
        int spacing = DensityUtils.dip2px(rootView.getContext(), 8.0f);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, 0, spacing, 0, 0));
        adapter = new QualityAdapter(this.context);
        recyclerView.setAdapter(adapter);
        initParams();
        adapter.setOnItemClickListener(this);

        diffButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press-and-hold comparison: ACTION_DOWN sends every default value, and up, cancel
                // or outside sends the current values back.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onValuesChanged(collectDefaultValues(paramItems));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    listener.onValuesChanged(collectCurrentValues(paramItems));
                }
                // Returning true claims the gesture, so the later up or cancel event also reaches
                // this listener.
                return true;
            }
        });

        outputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOutputClick();
                }
            }
        });
    }

    /**
     * Maps luaName to the converted current value for each entry with a non-zero id, and returns
     * null for a null or empty list. Entries sharing a luaName overwrite one another, with the
     * later one in list order winning.
     */
    private HashMap<String, Float> collectCurrentValues(List<DuQualityEntity> params) {
        if (params != null && params.size() > 0) {
            HashMap<String, Float> values = new HashMap<>();
            for (DuQualityEntity param : params) {
                if (param.id != 0) {
                    values.put(param.luaName, DuQualityEntity.transToLuaVaule(param.id, param.value));
                }
            }
            return values;
        }
        return null;
    }

    /**
     * Same shape as collectCurrentValues, but it converts defValue instead of value.
     */
    private HashMap<String, Float> collectDefaultValues(List<DuQualityEntity> params) {
        if (params != null && params.size() > 0) {
            HashMap<String, Float> values = new HashMap<>();
            for (DuQualityEntity param : params) {
                if (param.id != 0) {
                    values.put(param.luaName, DuQualityEntity.transToLuaVaule(param.id, param.defValue));
                }
            }
            return values;
        }
        return null;
    }

    /**
     * Seven fixed entries in display order. onItemClick treats position 0 as reset and position 6
     * (size 7 minus 1) as close.
     */
    private void initParams() {
        paramItems = new ArrayList<>();
        paramItems.add(new DuQualityEntity(0, "默认", "default", 0, 100, 50));
        paramItems.add(new DuQualityEntity(1, "亮度", "brightness", 0, 200, 103));
        paramItems.add(new DuQualityEntity(2, "对比度", "contrast", 0, 400, 86));
        paramItems.add(new DuQualityEntity(3, "饱和度", "saturation", 0, 200, 79));
        paramItems.add(new DuQualityEntity(9, "锐度", "sharpness", 0, 100, 70));
        paramItems.add(new DuQualityEntity(10, "曲线强度", "curveintensity", 0, 100, 90));
        paramItems.add(new DuQualityEntity(11, "曲线", "default", 0, 100, 50));
        adapter.setItems(paramItems);
    }

    /**
     * Copies defValue into value for every entry, including the one with id 0, so later drags and
     * collectCurrentValues start from the defaults.
     */
    private void resetToDefault(List<DuQualityEntity> params) {
        if (params != null && params.size() > 0) {
            for (DuQualityEntity param : params) {
                param.value = param.defValue;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes paramItems directly, so it must be a position in this adapter's list.
        selectedIndex = position;
        if (paramItems != null) {
            currentItem = paramItems.get(position);
        }

        // Position 0 resets every entry and sends all defaults in one onValuesChanged call.
        if (position == 0) {
            resetToDefault(paramItems);
            if (listener != null && paramItems != null) {
                listener.onValuesChanged(collectDefaultValues(paramItems));
            }
        }
        // Tapping the last entry makes the listener reset and the close listener close; the
        // selection and seek bar below still update afterwards.
        if (paramItems != null && position == (paramItems.size() - 1)) {
            dismissAll();
        }
        adapter.setSelectedIndex(position);
        recyclerView.smoothScrollToPosition(position);

        if (currentItem != null) {
            // setMax must come before setProgress because SeekBar clamps progress to its current
            // max. For example, with a leftover max of 100 and a value of 150, the reverse order
            // would show 100.
            seekBar.setMax(currentItem.maxValue);
            seekBar.setProgress((int) currentItem.value);
        }
    }

    private void dismissAll() {
        if (listener != null) {
            listener.onReset();
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void dismiss() {
        if (listener != null && paramItems != null) {
            listener.onValuesChanged(collectDefaultValues(paramItems));
        }
        super.dismiss();
    }

    public void hideView() {
        // INVISIBLE hides the panel but keeps its layout space, and unlike dismiss it sends
        // nothing to the listener.
        rootView.setVisibility(View.INVISIBLE);
    }

    public interface QualityListener {
        void onValuesChanged(HashMap<String, Float> vals);

        void onReset();

        void onOutputClick();

        void onParamChanged(String type, float value);
    }

    public void setListener(QualityListener l) {
        listener = l;
    }

    public void setCloseListener(OnCloseListener l) {
        closeListener = l;
    }

    /**
     * Only stores the index; the adapter sees it after the next drag ends.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
