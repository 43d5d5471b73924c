/*
 * Lists the saved BeautyPlans held by BeautyManager and lets the user open or delete each one.
 * refreshPlans pulls the current list and hands it to the adapter, and each row shows the plan's
 * name and its point string. The adjust button passes the row's plan to the PlanSelectListener.
 * After a confirmation, the delete button removes the plan by name and reloads the whole list. The
 * list stays empty until refreshPlans is first called.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.debug.BeautyManager;
import com.baidu.ugc.debug.BeautyPlan;
import com.baidu.ugc.ui.dialog.AlertDialogBuilder;
import com.baidu.ugc.utils.DensityUtils;

import java.util.ArrayList;

// 点位方案列表
public class PointPlanView extends LinearLayout {
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PlanAdapter adapter;
    /**
     * Null until refreshPlans runs; the adapter treats null as zero rows.
     */
    private ArrayList<BeautyPlan> plans;
    private DebugBeautyView.PlanSelectListener callback;

    private static class PlanViewHolder extends RecyclerView.ViewHolder {
        public Button adjustButton, deleteButton;
        public TextView planNameText, pointNameText;

        public PlanViewHolder(View item) {
            super(item);
            Button effectButton = item.findViewById(ViewIds.effect_button);
            Button exportButton = item.findViewById(ViewIds.export_button);
            adjustButton = item.findViewById(ViewIds.adjust_button);
            deleteButton = item.findViewById(ViewIds.delete_button);
            planNameText = item.findViewById(ViewIds.plan_name);
            pointNameText = item.findViewById(ViewIds.point_name);
        }
    }

    private class PlanAdapter extends RecyclerView.Adapter<PlanViewHolder> {
        private ArrayList<BeautyPlan> items;

        public PlanAdapter(ArrayList<BeautyPlan> list) {
            items = list;
        }

        @Override
        public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View layout = LayoutInflater.from(viewGroup.getContext())
                    .inflate(LayoutIds.debug_beauty_point_plan_item_layout,
                            viewGroup, false);
            return new PlanViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(PlanViewHolder viewHolder, final int i) {
            // Both click listeners capture this plan, so a recycled row acts on the plan from its
            // latest binding.
            final BeautyPlan plan = items.get(i);
            if (plan == null) {
                return;
            }
            viewHolder.planNameText.setText(plan.name);
            viewHolder.pointNameText.setText(plan.points);
            // Only the plan is passed on; what adjusting does is left to the listener.
            viewHolder.adjustButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPlanSelected(plan);
                    }
                }
            });
            viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(context);
                    builder.create();
                    builder.setMessage("确定删除这个方案么？");
                    builder.setNegativeButton("取消");
                    // Deletion is keyed on the plan name. refreshPlans then reloads from
                    // BeautyManager instead of removing one row, so every row is bound again.
                    builder.setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BeautyManager.getInstance().removeFacePlan(plan.name);
                            refreshPlans();
                        }
                    });
                    builder.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Replaces the list reference and redraws every row; null empties the list.
         */
        public void setPlans(ArrayList<BeautyPlan> list) {
            items = list;
            notifyDataSetChanged();
        }
    }

    public PointPlanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointPlanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = inflate(context, LayoutIds.debug_beauty_point_plan_layout, this);
        recyclerView = rootView.findViewById(ViewIds.plan_recycleView);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LayoutParams layoutParams = (LayoutParams) recyclerView.getLayoutParams();
        // Fixes the list at 70% of the screen height, so 2000 px gives 1400 px.
        layoutParams.height = (int) (DensityUtils.getScreenHeight(context) * 0.7);
        recyclerView.setLayoutParams(layoutParams);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // plans is still null here, so the adapter starts with no rows.
        adapter = new PlanAdapter(plans);
        recyclerView.setAdapter(adapter);
    }

    public void refreshPlans() {
        // The cast requires getFacePlans to return an ArrayList; any other List type throws
        // ClassCastException here.
        plans = (ArrayList<BeautyPlan>) BeautyManager.getInstance().getFacePlans();
        adapter.setPlans(plans);
    }

    public void setCallBack(DebugBeautyView.PlanSelectListener callback) {
        this.callback = callback;
    }
}
