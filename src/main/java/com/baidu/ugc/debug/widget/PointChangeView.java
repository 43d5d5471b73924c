/*
 * Lets a debug user tune the face-knead points of one plan and save them as a named BeautyPlan.
 * loadPoints resolves a comma-separated index string against a KneadGroup and feeds the matching
 * FaceKneadEntity objects to a two-column grid of seek bars. Every progress change in that grid
 * re-serializes the whole KneadGroup through BeautyManager, stores the JSON and then notifies the
 * callback. The save button packs the typed name, the index string and the same KneadGroup into a
 * BeautyPlan, asking before it overwrites a plan that BeautyManager refuses to add. Saving relies
 * on loadPoints having set the group and index fields first.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.debug.BeautyManager;
import com.baidu.ugc.debug.BeautyPlan;
import com.baidu.ugc.debug.FaceKneadEntity;
import com.baidu.ugc.debug.KneadGroup;
import com.baidu.ugc.ui.dialog.AlertDialogBuilder;
import com.baidu.ugc.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;

// 点位调整面板，展示特定BeautyPlan的点位，开放调整进度条
public class PointChangeView extends LinearLayout {
    private Context context;
    private RecyclerView pointRecycler;
    private EditText planNameEdit;
    private Button defaultButton;
    private Button resetButton;
    private Button saveButton;
    private GridLayoutManager gridLayoutManager;
    private PointChangeAdapter pointAdapter;
    private ArrayList<FaceKneadEntity> points;
    /**
     * The group the shown entities were looked up in; it is serialized on each progress change and
     * becomes the facePlan of a saved plan.
     */
    private KneadGroup pointProvider;
    // 逗号分隔的点位列表，用于构造新的BeautyPlan
    private String planName;
    /**
     * Receives onCancel after each progress change and onApply after a reset or a successful save.
     */
    private DebugBeautyView.PointChangeCallback callback;

    private static class PointViewHolder extends RecyclerView.ViewHolder {
        public DebugSeekBar seekBar;
        public TextView descText, progressText;

        public PointViewHolder(View item) {
            super(item);
            descText = item.findViewById(ViewIds.point_des);
            progressText = item.findViewById(ViewIds.point_progress_tv);
            seekBar = item.findViewById(ViewIds.point_seek_bar);
            // Progress runs from 0 to 100, and the progress text view is handed to the seek bar as
            // its tip view.
            seekBar.setMax(100);
            seekBar.setTipView(progressText);
        }
    }

    /**
     * Binds each FaceKneadEntity to a seek bar row; the backing list may be null, which shows an
     * empty grid.
     */
    private class PointChangeAdapter extends RecyclerView.Adapter<PointViewHolder> {
        private ArrayList<FaceKneadEntity> items;

        public PointChangeAdapter(ArrayList<FaceKneadEntity> list) {
            items = list;
        }

        @Override
        public PointViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View layout = LayoutInflater.from(viewGroup.getContext())
                    .inflate(LayoutIds.debug_beauty_point_change_item_layout,
                            viewGroup, false);
            return new PointViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(PointViewHolder holder, int i) {
            FaceKneadEntity entity = items.get(i);
            // A null entry returns early and leaves the recycled row showing whatever it held
            // before.
            if (entity == null) {
                return;
            }
            holder.descText.setText(String.valueOf(entity.kneadType));
            holder.seekBar.setDebugFaceKneadEntity(entity);
            holder.seekBar.setProgress(entity.currentProgress);
            // A new listener replaces the one from the row's earlier binding. It is attached after
            // setProgress, so this binding's own setProgress is not seen by it.
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is not checked, so programmatic and user changes alike save the
                    // whole group, not just this entity: replaceKneadConfig receives
                    // pointProvider, kneadConfigToJson turns the result into JSON, and
                    // saveKneadJson stores it.
                    String json = BeautyManager.getInstance().kneadConfigToJson(BeautyManager.getInstance()
                            .replaceKneadConfig(pointProvider));
                    BeautyManager.getInstance().saveKneadJson(json);
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Swaps the backing list and redraws every row; passing null empties the grid through
         * getItemCount.
         */
        public void setItems(ArrayList<FaceKneadEntity> list) {
            items = list;
            notifyDataSetChanged();
        }
    }

    public PointChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = inflate(context, LayoutIds.debug_beauty_point_change_layout, this);
        planNameEdit = rootView.findViewById(ViewIds.plan_name_edit);
        defaultButton = rootView.findViewById(ViewIds.default_button);
        resetButton = rootView.findViewById(ViewIds.reset_button);
        saveButton = rootView.findViewById(ViewIds.save_button);
        pointRecycler = rootView.findViewById(ViewIds.point_recycleView);
        initRecyclerView();
        setClickListeners();
    }

    private void setClickListeners() {
        defaultButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认按钮暂无操作
            }
        });
        // Reset only forwards to the callback's onApply; this view changes none of its own state.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onApply();
                }
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name stops the save with a toast. A name made only of spaces is not
                // empty, so it passes this check.
                if (TextUtils.isEmpty(planNameEdit.getText().toString())) {
                    Toast.makeText(context, "方案名称不能为空哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                BeautyPlan plan = new BeautyPlan();
                plan.name = planNameEdit.getText().toString();
                // planName holds the index string passed to loadPoints, not the name typed by the
                // user.
                plan.points = planName;
                plan.facePlan = pointProvider;
                // A false result is treated as a name clash: the dialog offers to overwrite, and
                // confirming calls updateFacePlan with the same plan object.
                if (BeautyManager.getInstance().addFacePlan(plan)) {
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onApply();
                    }
                    // Clearing the name after success means a repeated click hits the empty-name
                    // check.
                    planNameEdit.setText("");
                } else {
                    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
                    dialogBuilder.create();
                    dialogBuilder.setMessage("方案名称重复，确认覆盖么？");
                    dialogBuilder.setNegativeButton("取消");
                    dialogBuilder.setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BeautyManager.getInstance().updateFacePlan(plan)) {
                                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                if (callback != null) {
                                    callback.onApply();
                                }
                                // If updateFacePlan returns false, no toast is shown and the typed
                                // name stays.
                                planNameEdit.setText("");
                            }
                        }
                    });
                    dialogBuilder.show();
                }
            }
        });
    }

    private void initRecyclerView() {
        LayoutParams layoutParams = (LayoutParams) pointRecycler.getLayoutParams();
        // Fixes the grid at a fifth of the screen height, so 2000 px gives 400 px; the cast
        // requires the recycler to carry LinearLayout.LayoutParams.
        layoutParams.height = (int) (DensityUtils.getScreenHeight(context) * 0.2);
        pointRecycler.setLayoutParams(layoutParams);
        gridLayoutManager = new GridLayoutManager(context, 2);
        pointRecycler.setLayoutManager(gridLayoutManager);
        points = new ArrayList<>();
        pointAdapter = new PointChangeAdapter(points);
        pointRecycler.setAdapter(pointAdapter);
    }

    public void loadPoints(KneadGroup provider, String name) {
        // A null group or an empty index string returns early and keeps the previous points, group
        // and index string.
        if (provider == null || TextUtils.isEmpty(name)) {
            return;
        }
        planName = name;
        pointProvider = provider;
        // Splits on commas, so "3,7,12" gives three lookups. Any index that findByOriginIndex does
        // not know is skipped, so the grid can show fewer rows than there are indices.
        ArrayList<String> indexs = new ArrayList<>(Arrays.asList(name.split(",")));
        points = new ArrayList<>();
        for (int i = 0; i < indexs.size(); i++) {
            if (provider.findByOriginIndex(indexs.get(i)) == null) {
                continue;
            }
            points.add(provider.findByOriginIndex(indexs.get(i)));
        }
        pointAdapter.setItems(points);
    }

    public void clearPoints() {
        // Empties only the grid; planName and pointProvider keep their values, so a later save
        // still uses the last loaded group.
        pointAdapter.setItems(null);
    }

    public void setPlanName(String name) {
        planNameEdit.setText(name);
    }

    public void setCallBack(DebugBeautyView.PointChangeCallback callback) {
        this.callback = callback;
    }
}
