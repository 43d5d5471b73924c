/*
 * Runs the image-quality adjustment panel: a horizontal list of adjustments, a seek bar for the
 * selected one, a press-and-hold compare button and an output button. Selecting a list item loads
 * that entry's stored value and max into the seek bar. Dragging writes the new value back into the
 * entry and sends it to OnQualityValueChangedListener, keyed by the entry's lua name. Whole-set
 * updates go out as maps built from every entry except id 0, using either the defaults or the
 * current values. The first list item resets everything and the last opens the tone curve pad, so
 * item order in loadData matters.
 */
package com.baidu.ugc.ui.controller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.ar.duar.DuQualityEntity;
import com.baidu.ugc.ui.adapter.QualitySelectAdapter;
import com.baidu.ugc.ui.widget.CenterLayoutManager;
import com.baidu.ugc.ui.widget.ViewManager;
import com.baidu.ugc.ui.widget.recyclerview.SpacesItemDecoration;
import com.baidu.ugc.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectQualityController extends ViewManager implements QualitySelectAdapter.OnItemClickListener {

    private RecyclerView mListView;
    private Context mContext;
    private QualitySelectAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private SeekBar mQualityValueSeekbar;
    private View mQualityValueSeekbarContent;
    /**
     * The entry the seek bar is editing; it stays null until the first item click, which keeps
     * seek bar events from touching any entry.
     */
    private DuQualityEntity mItemCurrSelected;
    private TextView mQualityValueTv;
    private ImageView mEffectDiffIv;
    private TextView mQualityOutputTv;
    private int mArType;
    private List<DuQualityEntity> mList;
    /**
     * Index of the last clicked item; setPosition can overwrite it, and onStopTrackingTouch
     * highlights it again.
     */
    private int mPosition = 0;
    private OnQualityValueChangedListener mValueChangedListener;
    private OnQuitListener mOnQuitListener;

    public SelectQualityController(View rootView, Context context, int type) {
        super(context);
        setView(rootView);
        mContext = context;
        mArType = type;
        mListView = (RecyclerView) findViewById(R.id.ugc_capture_quality);
        mQualityValueSeekbarContent = findViewById(R.id.quality_value_seekbar_content);
        mQualityValueSeekbar = (SeekBar) findViewById(R.id.quality_value_seekbar);
        mQualityValueSeekbarContent.setVisibility(View.VISIBLE);
        mQualityValueSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the entry, while a setProgress call from onItemClick only
                // refreshes the label. The stored value is updated only while a listener is set,
                // and id 0, the default entry, is never sent.
                if (fromUser) {
                    if (mValueChangedListener != null && mItemCurrSelected != null) {
                        mItemCurrSelected.value = progress;
                        if (mItemCurrSelected.id > 0){
                            mValueChangedListener.onQualityValueChanged(mItemCurrSelected.luaName,
                                    DuQualityEntity.transToLuaVaule(mItemCurrSelected.id, progress));
                        }
                    }
                }
                if (mItemCurrSelected != null){
                    mQualityValueTv.setText(DuQualityEntity.transToFloatLuaString(mItemCurrSelected.id, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Highlights the clicked item again after a drag, except at position 0.
                if (mPosition > 0) {
                    mAdapter.setSelectedIndex(mPosition);
                }
            }
        });
        // Runs while mItemCurrSelected is still null, so the label branch is skipped; this matters
        // because mQualityValueTv is assigned only on the next line.
        mQualityValueSeekbar.setProgress(50);
        mQualityValueTv = (TextView) findViewById(R.id.quality_value_num);
        mEffectDiffIv = (ImageView) findViewById(R.id.effect_diff_btn);
        mQualityOutputTv = (TextView) findViewById(R.id.quality_value_output);
        mLinearLayoutManager = new CenterLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        // item间距
        int space = UIUtils.dip2px(mView.getContext(), 8);
        mListView.addItemDecoration(new SpacesItemDecoration(space, 0, space, 0, 0));
        mAdapter = new QualitySelectAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // Fills mList before the click listener is attached, so onItemClick always sees a
        // populated list.
        loadData();
        mAdapter.setOnItemClickListener(SelectQualityController.this);
        mEffectDiffIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the button sends the default values for comparison, and releasing,
                // cancelling or leaving sends the current values again. Returning true keeps the
                // gesture, so the release event arrives. This handler expects
                // mValueChangedListener to be set before the first touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mValueChangedListener.onQualityValuesChanged(getQualityDefaultValues(mList));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mValueChangedListener.onQualityValuesChanged(getQualityCurrentValues(mList));
                }
                return true;
            }
        });
        mQualityOutputTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mValueChangedListener != null) {
                    mValueChangedListener.onQualityOutput();
                }
            }
        });
    }

    public void setOnQualityValueChangedListener(OnQualityValueChangedListener valueChangedListener){
        mValueChangedListener = valueChangedListener;
    }

    public void setOnQuit(OnQuitListener onQuit){
        this.mOnQuitListener = onQuit;
    }

    public void setPosition(int position){
        mPosition = position;
    }

    private void loadData(){
        mList = new ArrayList<DuQualityEntity>();
        // Order is relied on: index 0 (id 0) is the reset item and the last index (id 11) opens
        // the curve pad. Id 11 shares the lua name default, and because id 0 is skipped in the
        // maps, it is the only source of that key.
        mList.add(new DuQualityEntity(0, "默认", "default", 0, 100, 50));
        mList.add(new DuQualityEntity(1, "亮度", "brightness", 0, 200, 103));
        mList.add(new DuQualityEntity(2, "对比度", "contrast", 0, 400, 86));
        mList.add(new DuQualityEntity(3, "饱和度", "saturation", 0, 200, 79));
        mList.add(new DuQualityEntity(9, "锐度", "sharpness", 0, 100, 70));
        // 曲线强度和曲线选项
        mList.add(new DuQualityEntity(10, "曲线强度", "curveintensity", 0, 100, 90));
        mList.add(new DuQualityEntity(11, "曲线", "default", 0, 100, 50));
        mAdapter.setData(mList);
    }

    /**
     * Returns null for a null or empty list. Otherwise it maps the lua name of each entry with a
     * non-zero id to its default, converted by transToLuaVaule; a later entry with the same lua
     * name overwrites an earlier one.
     */
    private HashMap getQualityDefaultValues(List<DuQualityEntity> list) {
        if (list != null && list.size() > 0) {
            HashMap properties = new HashMap();
            for (DuQualityEntity entity : list) {
                if (entity.id != 0) {
                    properties.put(entity.luaName, DuQualityEntity.transToLuaVaule(entity.id, entity.defValue));
                }
            }
            return properties;
        }
        return null;
    }

    /**
     * Same as getQualityDefaultValues but uses each entry's current value, so releasing the
     * compare button sends the user's edits back.
     */
    private HashMap getQualityCurrentValues(List<DuQualityEntity> list) {
        if (list != null && list.size() > 0) {
            HashMap properties = new HashMap();
            for (DuQualityEntity entity : list) {
                if (entity.id != 0) {
                    properties.put(entity.luaName, DuQualityEntity.transToLuaVaule(entity.id, entity.value));
                }
            }
            return properties;
        }
        return null;
    }

    /**
     * Also covers id 0; onItemClick calls this before sending the defaults map, so stored values
     * and the sent map agree.
     */
    private void resetAllCurrentValues(List<DuQualityEntity> list){
        if (list != null && list.size() > 0) {
            for (DuQualityEntity entity : list) {
                entity.value = entity.defValue;
            }
        }
    }

    public interface OnQualityValueChangedListener {
        void onQualityValuesChanged(HashMap map);
        void onQualityValueChanged(String key, float value);
        void onQualityCurveOpened();
        void onQualityOutput();
    }

    public interface  OnQuitListener {
        void onQuit();
    }

    //打开曲线调节面板
    private void showToneCurvePad(){
        // The curve-open event is sent before onQuit.
        if (mValueChangedListener != null){
            mValueChangedListener.onQualityCurveOpened();
        }
        if (mOnQuitListener != null){
            mOnQuitListener.onQuit();
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // List order drives the behaviour: position 0 resets all entries and pushes defaults, and
        // the last position opens the curve pad (with 7 entries, position 6). Every click then
        // loads the entry's max and value into the seek bar, and that setProgress reaches
        // onProgressChanged with fromUser false, so only the label changes.
        mPosition = position;
        if (mList != null) {
            mItemCurrSelected = mList.get(position);
        }
        if (position == 0){
            // 默认效果
            resetAllCurrentValues(mList);
            if (mValueChangedListener != null && mList != null){
                mValueChangedListener.onQualityValuesChanged(getQualityDefaultValues(mList));
            }
        }
        if (mList != null && position == mList.size() - 1){
            // 曲线
            showToneCurvePad();
        }
        mAdapter.setSelectedIndex(position);
        mListView.smoothScrollToPosition(position);
        if (mItemCurrSelected != null){
            mQualityValueSeekbar.setMax(mItemCurrSelected.maxValue);
            mQualityValueSeekbar.setProgress(mItemCurrSelected.value);
        }
    }

    public void setArType(int type) {
        if (mArType == type) {
            return;
        } else {
            mArType = type;
        }
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void show() {
        // Pushes the default map to the listener but leaves each entry's stored value as it is, so
        // releasing the compare button later sends those stored values again.
        if (mValueChangedListener != null && mList != null){
            // 重置变量
            mValueChangedListener.onQualityValuesChanged(getQualityDefaultValues(mList));
        }
        super.show();
    }

    public boolean isShowing() {
        return mView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dissmiss() {
        // Hides with INVISIBLE, which isShowing reports as not showing.
        mView.setVisibility(View.INVISIBLE);
    }

    public List<DuQualityEntity> getList() {
        return mList;
    }
}
