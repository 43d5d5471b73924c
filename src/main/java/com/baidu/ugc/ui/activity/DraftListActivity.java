/*
 * Lists the current user's video drafts and lets the user open one or pick several for deletion.
 * initData builds the adapter and its click handlers, registers a listener on the shared
 * DraftManager and asks it to load drafts for the userId extra. Loaded drafts go to the adapter,
 * and an empty result closes the screen. editMode (0 browse, 1 select) decides which buttons show
 * and what a tap does, while selectedCount shows or hides the delete button. Confirmed deletes
 * call notifySelectedDrafts; when the manager reports a deletion the list is reloaded, and opening
 * with pageFrom "del_draft" keeps the screen in select mode.
 */
package com.baidu.ugc.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ui.adapter.draft.DraftAdapter;
import com.baidu.ugc.draft.verify.ColorRes;
import com.baidu.ugc.draft.verify.DraftCallbackAdapter;
import com.baidu.ugc.draft.verify.DraftLauncher;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.verify.IdRes;
import com.baidu.ugc.draft.verify.LayoutRes;
import com.baidu.ugc.draft.verify.StringRes;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.event.DraftSelectedEvent;
import com.baidu.ugc.report.TaskCleaner;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.utils.ClickUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DraftListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView editButton;
    private RecyclerView draftList;
    /**
     * 0 is browse mode and 1 is select mode; toggleEditMode flips between them.
     */
    private int editMode = 0;
    private TextView deleteButton;
    private TextView cancelButton;
    private DraftManager draftManager;
    private DraftCallbackAdapter draftListener;
    private DraftAdapter draftAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Time in ms of the last draft opened in browse mode, for the two-second guard in onItemClick.
     */
    private long lastClickTime;
    private TextView titleView;
    private String callerPageFrom;
    /**
     * Passed on unchanged to DraftLauncher.openDraft.
     */
    private String updateData;
    /**
     * Count of drafts selected by taps in select mode; resetSelection zeroes it.
     */
    private int selectedCount = 0;

    private void resetSelection() {
        this.selectedCount = 0;
        // The adapter's own count is cleared too, so both stay at zero together.
        this.draftAdapter.clearSelectNum();
    }

    private void checkDeleteDraftIntent() {
        this.callerPageFrom = this.getIntent().getStringExtra("pageFrom");
        // Uses titleView, the adapter and the buttons, so it can run only after findViews and
        // after initData has created the adapter.
        if (!TextUtils.isEmpty(this.callerPageFrom) && TextUtils.equals(this.callerPageFrom, "del_draft")) {
            this.titleView.setText(ResUtils.getString(StringRes.ugc_draft_remind_list_activity_title));
            this.editMode = 1;
            this.draftAdapter.setPageFrom(this.callerPageFrom);
            this.updateEditModeViews();
            // Hiding cancel removes the way back to browse mode, and onDraftDeleted does not
            // toggle in this mode, so the screen stays in select mode.
            this.cancelButton.setVisibility(View.GONE);
        }

    }

    private void updateEditModeViews() {
        if (this.editMode == 0) {
            this.editButton.setVisibility(View.VISIBLE);
            this.backButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.editButton.setVisibility(View.GONE);
            this.backButton.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.VISIBLE);
            // Delete stays hidden on entering select mode until a tap selects a draft.
            this.deleteButton.setVisibility(View.GONE);
        }

        this.draftAdapter.setEditMode(this.editMode);
    }

    private void toggleEditMode() {
        this.editMode = this.editMode == 0 ? 1 : 0;
        this.updateEditModeViews();
    }

    @Override
    protected void initData() {
        final String userId = this.getIntent().getStringExtra("userId");
        this.updateData = this.getIntent().getStringExtra("updateData");
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.layoutManager = new LinearLayoutManager(super.mContext, 1, false);
        this.draftList.setLayoutManager(this.layoutManager);
        this.draftAdapter = new DraftAdapter(this.getActivity());
        
        this.draftAdapter.setClickListener(new DraftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<VideoDraftBean> drafts) {
                // Taps do nothing while DraftLauncher.checkBusy() is true or when
                // ClickUtils.isFastClick(350L) returns true.
                if (!DraftLauncher.checkBusy()) {
                    if (ClickUtils.isFastClick(350L)) {
                        return;
                    }

                    VideoDraftBean draft = (VideoDraftBean)drafts.get(position);
                    if (draft == null) {
                        return;
                    }

                    if (DraftListActivity.this.editMode == 0) {
                        // At most one open per two seconds: after an open at t=1000 ms, a tap at
                        // 2500 ms (1500 ms later) is dropped and one at 3100 ms goes through.
                        if (System.currentTimeMillis() - DraftListActivity.this.lastClickTime <= 2000L) {
                            return;
                        }

                        DraftListActivity.this.lastClickTime = System.currentTimeMillis();
                        TaskCleaner.clear();
                        DraftLauncher.openDraft(DraftListActivity.super.mContext, draft, DraftListActivity.this.updateData, DraftListActivity.super.pageFrom);
                    } else {
                        // In select mode a tap flips the draft's flag and adjusts selectedCount;
                        // delete hides only when the count falls to 0, so selecting two and
                        // unselecting one keeps it visible.
                        if (draft.getDraftSelectedStatus()) {
                            DraftListActivity.this.selectedCount --;
                            draft.setDraftSelected(false);
                            if (DraftListActivity.this.selectedCount <= 0) {
                                DraftListActivity.this.deleteButton.setVisibility(View.GONE);
                            }
                        } else {
                            DraftListActivity.this.selectedCount ++;
                            draft.setDraftSelected(true);
                            DraftListActivity.this.deleteButton.setVisibility(View.VISIBLE);
                        }

                        // A full refresh so the row's selected state is redrawn.
                        DraftListActivity.this.draftAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onLongClick(final int position) {
                // Long press does nothing in select mode, where taps already select.
                if (DraftListActivity.this.editMode != 1) {
                    final CommonDialog dialog = new CommonDialog(DraftListActivity.this.getActivity());
                    dialog.setFirstMessage(StringRes.ugc_draft_delete_message);
                    dialog.setConfirmButton(StringRes.ugc_draft_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
	                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
		                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
			                        List<AbstractMap.SimpleEntry<String, String>> reportParams = new ArrayList();
			                        reportParams.add(new AbstractMap.SimpleEntry("type", "long_press"));
			                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
					                        "remove",DraftListActivity.super.pageFrom, null,null,
					                        DraftListActivity.super.pageSource, null,
					                        UgcSdk.getInstance().getStartData().mPreLoc,reportParams);
		                        }
                            }
                            // This path reads the draft from the manager by position rather than
                            // from the adapter's list, and marks it selected before
                            // notifySelectedDrafts.
                            VideoDraftBean draft = DraftListActivity.this.draftManager.getDraftAt(position);
                            if (draft != null) {
                                draft.setDraftSelected(true);
                            }

                            DraftListActivity.this.draftManager.notifySelectedDrafts();
                            DraftListActivity.this.draftAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        this.draftList.setAdapter(this.draftAdapter);
        this.draftManager = DraftManager.getInstance();
        // Added in initData and removed in onDestroy, so the shared manager stops calling into
        // this screen once it is destroyed.
        this.draftListener = new DraftCallbackAdapter() {
            @Override
            public void onDraftDeleted() {
                // Sends update type 2 through CaptureBridge, then asks for the same user's drafts
                // again.
                CaptureBridge.sendUpdateType(2);
                DraftListActivity.this.draftManager.loadDraftsByUser(userId, false);
                // Ordinary select mode returns to browse after a deletion, while del_draft mode
                // keeps selecting.
                if (DraftListActivity.this.editMode == 1 && !TextUtils.equals(DraftListActivity.this.callerPageFrom, "del_draft")) {
                    DraftListActivity.this.toggleEditMode();
                }

            }

            @Override
            public void onDraftSelected(VideoDraftBean draft) {
                if (draft != null && draft.getDraftName() != null) {
                    // Only drafts with a name are announced, as a DraftSelectedEvent on the
                    // default EventBus.
                    EventBus bus = EventBus.getDefault();
                    DraftSelectedEvent event = new DraftSelectedEvent();
                    event.setDraftName(draft.getDraftName());
                    bus.post(event);
                }
            }

            @Override
            public void onDraftsLoaded(ArrayList<VideoDraftBean> drafts) {
                // A null or empty result finishes the activity instead of showing an empty list.
                if (drafts != null && drafts.size() > 0) {
                    DraftListActivity.this.draftAdapter.addDraftBeans(drafts);
                    DraftListActivity.this.draftAdapter.notifyDataSetChanged();
                } else {
                    DraftListActivity.this.finish();
                }

            }
        };
        // Runs before the listener is added and drafts are requested, so the adapter already has
        // the del_draft page source and select mode when rows arrive.
        this.checkDeleteDraftIntent();
        this.draftManager.addListener(this.draftListener);
        this.draftManager.loadDraftsByUser(userId, false);
    }

    @Override
    protected void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        this.backButton = (ImageView)this.findViewById(IdRes.draft_list_back);
        this.editButton = (TextView)this.findViewById(IdRes.draft_list_edit);
        this.titleView = (TextView)this.findViewById(IdRes.draft_list_title);
        this.cancelButton = (TextView)this.findViewById(IdRes.draft_edit_cancel);
        this.deleteButton = (TextView)this.findViewById(IdRes.draft_list_delete);
        this.draftList = (RecyclerView)this.findViewById(IdRes.draft_list_recycler);
    }

    @Override
    public int getStatusBarColorRes() {
        // Supplies the translucent color that setupStatusBar tints the bar with.
        return ColorRes.ugc_capture_Translucent;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.draft_list_back) {
            this.finish();
        } else if (id == IdRes.draft_list_edit) {
            this.toggleEditMode();
        } else if (id == IdRes.draft_list_delete) {
            final CommonDialog dialog = new CommonDialog(this.getActivity());
            String message = ResUtils.getString(StringRes.ugc_draft_delete_message);
            // The reminder wording replaces the usual delete message when the screen was opened
            // for del_draft.
            dialog.setFirstMessage(TextUtils.equals(this.callerPageFrom, "del_draft") ? ResUtils.getString(StringRes.ugc_draft_remind_delete_message) : message);
            dialog.setConfirmButton(StringRes.ugc_draft_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View confirmView) {
	                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
		                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
			                List<AbstractMap.SimpleEntry<String, String>> reportParams = new ArrayList();
			                reportParams.add(new AbstractMap.SimpleEntry("type", "top_right"));
			                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
					                "remove",DraftListActivity.super.pageFrom, null,null,
					                DraftListActivity.super.pageSource, null,
					                UgcSdk.getInstance().getStartData().mPreLoc,reportParams);
		                }
                    }
                    // Unlike the long-press path, nothing new is marked here; the manager acts on
                    // drafts already selected by taps.
                    DraftListActivity.this.draftManager.notifySelectedDrafts();
                    dialog.dismiss();
                }
            });
            dialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View cancelView) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == IdRes.draft_edit_cancel) {
            // Cancel zeroes the selection count before returning to browse mode.
            this.resetSelection();
            this.toggleEditMode();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate has just pushed this screen onto the shared ActivityStack; taking
        // it off again keeps it out of releaseResources' finishAll and out of the empty-stack
        // check in onDestroy.
        removeActivity(this.getActivity());
        // The content view is set before setupStatusBar, which looks up the content root.
        this.setContentView(LayoutRes.ugc_draft_list_layout_activity);
        // Used in this screen's click and page reports and passed on to openDraft.
        this.pageFrom = "draft_box";
        this.setupStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after BaseActivity's teardown and detaches the listener from the shared manager.
        this.draftManager.removeListener(this.draftListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen zeroes both this count and the adapter's.
        this.resetSelection();
    }

    @Override
    public boolean isLightStatusBarEnabled() {
        // setupStatusBar passes this false to setLightStatusBar.
        return false;
    }
}
