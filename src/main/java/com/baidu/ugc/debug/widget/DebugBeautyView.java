/*
 * A debug panel for face reshaping with three tabs (point selection, point fine-tuning and beauty
 * plans), each backed by its own child view. A spinner lists beauty items from BeautyManager.
 * Picking one finds the KneadGroup with the same name and shows its points in the selection view.
 * Callbacks from the child views move between tabs: choosing a point or a plan opens the fine-tune
 * tab and loads the matching points. A BeautyToolsController, when set, hears about panel changes,
 * grid toggles and resets.
 */
package com.baidu.ugc.debug.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ugc.colors.ColorResources;
import com.baidu.ugc.colors.LayoutIds;
import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.debug.BeautyItem;
import com.baidu.ugc.debug.BeautyManager;
import com.baidu.ugc.debug.BeautyPlan;
import com.baidu.ugc.debug.KneadGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 微整形调试面板view
 */
public class DebugBeautyView extends RelativeLayout {

    /**
     * Optional. Every call through it is guarded by a null check, so the panel works without one.
     */
    private BeautyToolsController toolsController;

    private ArrayAdapter<String> adapter;
    private Context context;
    private ArrayList<KneadGroup> kneadGroups;
    private Spinner beautySpinner;
    private CheckBox faceGridCheck;
    private TextView pointPlanText;
    private TextView pointChangeText;
    private TextView pointChooseText;
    private CheckBox clearScreenCheck;
    private List<String> itemNames;
    private List<BeautyItem> beautyItems;
    private PointChangeView pointChangeView;
    private PointPlanView pointPlanView;
    private PointChooseView pointChooseView;

    private KneadGroup currentGroup;
    /**
     * At most one of these three flags is true, marking the tab whose panel is open; all false
     * means every panel is hidden.
     */
    private boolean chooseShown = false;
    private boolean changeShown = false;
    private boolean planShown = false;
    /**
     * 0是点位选择，1是点位微调，2是美型方案
     */
    private int currentTab = 0;

    public DebugBeautyView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DebugBeautyView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Each show method toggles its tab. If its panel was open, every panel closes and no tab is
     * highlighted. Otherwise only its panel opens and its label is highlighted. currentTab records
     * the tab either way.
     */
    private void showPointChange() {
        hidePanels();
        resetTabColors();
        if (toolsController != null) {
            // The controller receives the flag from before the toggle, so true means this call is
            // closing the panel.
            toolsController.onPanelShown(changeShown);
        }
        if (!changeShown) {
            resetTabState();
            changeShown = true;
            pointChangeView.setVisibility(VISIBLE);
            pointChangeText.setTextColor(getResources().getColor(ColorResources.range_top_bottom_line));
        } else {
            resetTabState();
        }
        currentTab = 1;
    }

    private void showPointChoose() {
        hidePanels();
        resetTabColors();
        if (toolsController != null) {
            toolsController.onPanelShown(chooseShown);
        }
        if (!chooseShown) {
            resetTabState();
            chooseShown = true;
            pointChooseView.setVisibility(VISIBLE);
            pointChooseText.setTextColor(getResources().getColor(ColorResources.range_top_bottom_line));
        } else {
            resetTabState();
        }
        currentTab = 0;
    }

    private void showPointPlan() {
        hidePanels();
        resetTabColors();
        if (toolsController != null) {
            toolsController.onPanelShown(planShown);
        }
        if (!planShown) {
            resetTabState();
            planShown = true;
            pointPlanView.setVisibility(VISIBLE);
            pointPlanText.setTextColor(getResources().getColor(ColorResources.range_top_bottom_line));
            // The plan list is refreshed each time the plan tab opens, so the plans shown are
            // current.
            pointPlanView.refreshPlans();
        } else {
            resetTabState();
        }
        currentTab = 2;
    }

    private void setupSpinner() {
        beautySpinner.setPrompt("请选择");
        // Must run before the adapter is built. It fills itemNames in the order of beautyItems, so
        // a spinner position is also an index into beautyItems.
        loadKneadGroups();
        // If there are no knead groups or beauty items, itemNames is set to an empty list and the
        // adapter has no entries.
        if (itemNames == null) {
            itemNames = new ArrayList<String>();
        }
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemNames);
        beautySpinner.setAdapter(adapter);
        beautySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Points from the previous item are cleared. The selection tab is opened only if
                // it is closed, because calling showPointChoose on an open tab would close it.
                selectBeauty(position);
                pointChangeView.clearPoints();
                if (!chooseShown) {
                    showPointChoose();
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void loadKneadGroups() {
        kneadGroups = BeautyManager.getInstance().loadKneadConfigs();
        if (kneadGroups == null || kneadGroups.size() <= 0) {
            return;
        }
        // The first group becomes the default so later callbacks have a group to work with before
        // any item is matched by name.
        currentGroup = kneadGroups.get(0);
        selectBeauty(0);
        beautyItems = BeautyManager.getInstance().getBeautyItems();
        if (beautyItems == null) {
            return;
        }
        itemNames = new ArrayList();
        for (BeautyItem item : beautyItems) {
            itemNames.add(item.name);
        }
    }

    private void bindTabClicks() {
        resetTabState();
        pointChooseText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showPointChoose();
            }
        });
        pointChangeText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showPointChange();
            }
        });
        pointPlanText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showPointPlan();
            }
        });
    }

    private void bindCheckListeners() {
        faceGridCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (toolsController != null) {
                    toolsController.onFaceGridToggled(checked);
                }
            }
        });
        clearScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The checked value is ignored. Each toggle re-runs the current tab's show method,
                // which flips that panel: an open panel closes and a closed one opens.
                if (currentTab == 0) {
                    showPointChoose();
                } else if (currentTab == 1) {
                    showPointChange();
                } else if (currentTab == 2) {
                    showPointPlan();
                }
            }
        });
    }

    private void bindViewCallbacks() {
        pointChooseView.setCallBack(new PointChooseCallback() {
            public void onPointSelected(String pointId) {
                // Opens the fine-tune tab, then loads the chosen point from the current group into
                // it.
                showPointChange();
                pointChangeView.loadPoints(currentGroup, pointId);
            }
            public void onSave() {
                // Serializes the whole beautyItems list, saves it through BeautyManager, then
                // confirms with a toast.
                BeautyManager.getInstance().saveBeautyList(BeautyManager.getInstance().beautyListToJson(beautyItems));
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
        pointChangeView.setCallBack(new PointChangeCallback() {
            public void onCancel() {
                if (toolsController != null) {
                    toolsController.onReset();
                }
            }
            public void onApply() {
                // Resets every entity in the group to progress 50, then reloads the fine-tune view
                // with the point returned by pointChooseView.getRecPoint().
                currentGroup.resetProgress();
                pointChangeView.loadPoints(currentGroup, pointChooseView.getRecPoint());
            }
        });
        pointPlanView.setCallBack(new PlanSelectListener() {
            public void onPlanSelected(BeautyPlan plan) {
                showPointChange();
                pointChangeView.setPlanName(plan.name);
                // The plan name and points come from the plan, not from currentGroup.
                pointChangeView.loadPoints(plan.facePlan, plan.points);
            }
        });
    }

    private void resetTabState() {
        chooseShown = false;
        changeShown = false;
        planShown = false;
    }

    private void resetTabColors() {
        pointChooseText.setTextColor(getResources().getColor(ColorResources.white));
        pointChangeText.setTextColor(getResources().getColor(ColorResources.white));
        pointPlanText.setTextColor(getResources().getColor(ColorResources.white));
    }

    private void initViews() {
        View view = RelativeLayout.inflate(context, LayoutIds.debug_beauty_view, this);
        beautySpinner = (Spinner) view.findViewById(ViewIds.beauty_spinner);
        pointChooseText = (TextView) view.findViewById(ViewIds.point_choose_text);
        pointChangeText = (TextView) view.findViewById(ViewIds.point_change_text);
        pointPlanText = (TextView) view.findViewById(ViewIds.point_plan_text);
        faceGridCheck = (CheckBox) view.findViewById(ViewIds.face_grid);
        clearScreenCheck = (CheckBox) view.findViewById(ViewIds.clear_screen);
        pointChooseView = (PointChooseView) view.findViewById(ViewIds.point_choose_view);
        pointChangeView = (PointChangeView) view.findViewById(ViewIds.point_change_view);
        pointPlanView = (PointPlanView) view.findViewById(ViewIds.point_plan_view);
        // Runs after all lookups because the spinner setup and the listeners use the child views.
        // bindTabClicks also clears the shown flags.
        setupSpinner();
        bindTabClicks();
        bindCheckListeners();
        bindViewCallbacks();
    }

    private void selectBeauty(int position) {
        // An out-of-range position or missing data leaves everything unchanged. If no group name
        // equals the item name, currentGroup keeps its earlier value and that group is shown with
        // the new item.
        if (beautyItems == null || position >= beautyItems.size() || kneadGroups == null) {
            return;
        }
        String name = beautyItems.get(position).name;
        for (KneadGroup group : kneadGroups) {
            if (TextUtils.equals(group.name, name)) {
                currentGroup = group;
                break;
            }
        }
        pointChooseView.showPoint(currentGroup, beautyItems.get(position));
    }

    public void setBeautyToolsController(BeautyToolsController beautyToolsController) {
        toolsController = beautyToolsController;
    }

    /**
     * Hides the three panels without touching the shown flags or tab colors, so the next tab click
     * still toggles based on the old flag.
     */
    public void hidePanels() {
        pointChooseView.setVisibility(GONE);
        pointChangeView.setVisibility(GONE);
        pointPlanView.setVisibility(GONE);
    }

    /**
     * 点位选择
     */
    public interface PointChooseCallback {

        void onPointSelected(String pointIndex);

        void onSave();
    }

    /**
     * 点位微调
     */
    public interface PointChangeCallback {

        void onApply();

        void onCancel();
    }

    /**
     * 美型方案回调
     */
    public interface PlanSelectListener {

        void onPlanSelected(BeautyPlan plan);
    }

    /**
     * 网格显示/面板切换/重置回调
     */
    public interface BeautyToolsController {

        void onFaceGridToggled(boolean enable);

        void onPanelShown(boolean impactOnly);

        void onReset();
    }
}
