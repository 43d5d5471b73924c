/*
 * Shows a horizontal strip of album photos that the user can select, deselect, long-press to drag
 * into a new order, or compact so selected photos come first. It reports every change to a
 * DragListener, and the cancel and confirm buttons hand that listener a photo list. setPhotos
 * keeps cloned snapshots in originalImages and currentImages, and the hasChanges and orderChanged
 * flags record edits since then; isChangedFromOriginal, isEdited and the cancel path read them.
 * The constructor must build the adapter in initRecyclerView before bindListeners registers on it.
 * Callers should call setActivity, setOnItemDragListener and setPhotos before the user interacts,
 * since clicks return early without a listener and previews need the activity.
 */
package com.baidu.ugc.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.capture.R;
import com.baidu.ugc.config.PathConfig;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.localfile.detail.LocalImagePreviewActivity;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.adapter.PhotoAdapter;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.utils.CollectionUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.ResourceUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 拖拽相册布局
 */
@SuppressWarnings({"unchecked", "unused"})
public class DragPhotoLayout extends FrameLayout implements View.OnClickListener, PhotoAdapter.OnItemClickListener {

    private View contentView;
    private RecyclerView photoRecyclerView;
    private ImageView cancelButton, selectButton;
    private View arrangeButton;
    private PhotoAdapter photoAdapter;
    private MoveTextSeekBar seekBar;
    private TextView timeIndicator;
    private DragListener mDragListener;
    private CommonDialog cancelDialog;
    // Baseline of cloned photos taken by setPhotos or by confirm; cancel without edits hands this
    // list back, and resetPhotos replaces it alone.
    private List<LocalAlbumInfo> originalImages;
    // Filled in the same loop as originalImages with the same clone objects, so the two lists
    // share elements until resetPhotos rebuilds originalImages separately.
    private List<LocalAlbumInfo> currentImages;
    private String sourceKey;
    // True only between the seek bar's start and stop tracking callbacks, so only progress changes
    // made during a touch are forwarded as onSeek.
    private boolean isSeeking;
    private Context mContext;

    public interface DragListener {
        void onOrderChanged(List<LocalAlbumInfo> sources);
        void onCancel(List<LocalAlbumInfo> currentAlbum);
        void onConfirm(List<LocalAlbumInfo> currentAlbum);

        void onSeekStart();
        void onSeek(int time);
        void onSeekStop();
    }

    public DragPhotoLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragPhotoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Steps run in a fixed order: the views must be bound before the adapter is attached, and the
    // adapter must exist before bindListeners registers this class on it.
    public DragPhotoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setContentView(context);
        bindViews();
        initRecyclerView();
        bindListeners();
    }

    private BaseActivity mActivity;

    public void setActivity(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setOnItemDragListener(DragListener dragListener) {
        this.mDragListener = dragListener;
    }

    private void setContentView(Context context) {
        // Inflating with a null root means the layout root's XML layout attributes are not
        // applied; addView then gives it this FrameLayout's default parameters.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_drag_photo, null);
        addView(contentView);
    }

    private void bindViews() {
        photoRecyclerView = contentView.findViewById(R.id.ugc_capture_photo);
        cancelButton = contentView.findViewById(R.id.cancel_iv);
        selectButton = contentView.findViewById(R.id.select_iv);
        arrangeButton = contentView.findViewById(R.id.ugc_capture_drag_photo_arrange);
        seekBar = contentView.findViewById(R.id.ugc_photo_seek_bar);
        timeIndicator = contentView.findViewById(R.id.tv_time_indicator);
        seekBar.setIsNeedText(false);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        photoAdapter.setOnItemClickListener(this);
        arrangeButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A change made in code while no touch is tracking leaves isSeeking false, so it
                // never reaches the listener.
                if(mDragListener != null && isSeeking) {
                    mDragListener.onSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
                if(mDragListener != null) {
                    mDragListener.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                if(mDragListener != null) {
                    mDragListener.onSeekStop();
                }

            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoAdapter = new PhotoAdapter(getContext());

        photoRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the last, gets a right gap of the ds16 dimension; no other
                // side is offset.
                outRect.right = ResourceUtils.getDimensionPixelSize(R.dimen.ds16);

            }
        });
        photoRecyclerView.setAdapter(photoAdapter);
        // Reordering works through touchCallback, which swaps entries in the adapter's own list
        // during the drag and renumbers selections in clearView.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(photoRecyclerView);
    }

    private boolean hasChanges = false;
    private boolean orderChanged = false;

    @Override
    public void onClick(View v) {
        // Without a listener none of the three buttons does anything, including their click
        // reports.
        if (mDragListener == null || photoAdapter == null) {
            return;
        }
        int vId = v.getId();
        if(vId == R.id.cancel_iv) {
            // Edits since the last snapshot ask for confirmation first; with no edits the listener
            // gets the stored baseline list straight away.
            if (hasChanges || isChangedFromOriginal()) {
                showCancelDialog();
            } else {
                mDragListener.onCancel(originalImages);
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("close", "video_photo_choose",
                        null, null, PathConfig.dirPath, PathConfig.fileName, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        } else if(vId == R.id.select_iv) {
            // Confirm takes the adapter's current list as the new baseline, hands that same live
            // list to the listener and writes it into the draft; orderChanged is left set, so
            // isEdited can still return true afterwards.
            hasChanges = false;
            if (!CollectionUtils.isEmpty(photoAdapter.getPhotos())) {
                setImagesMetadata(photoAdapter.getPhotos());
                mDragListener.onConfirm(photoAdapter.getPhotos());
                saveDraftAlbum(sourceKey, photoAdapter.getPhotos());
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("confirm", "video_photo_choose",
                        null, null, PathConfig.dirPath, PathConfig.fileName, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        } else if(vId == R.id.ugc_capture_drag_photo_arrange) {
            //重新排序已选中图片
            hasChanges = false;
            orderChanged = false;
            // Moves every selected photo ahead of the unselected ones while keeping the selected
            // photos in their relative order. Example: [A*, B, C*, D, E*] becomes [A, C, B, D, E]
            // at i=1 and [A, C, E, D, B] at i=2; D and B end up reversed, so unselected order is
            // not kept.
            int count = photoAdapter.getPhotos().size();
            for (int i = 0; i < count - 1; i++) {
                // Each pass swaps slot i with the first selected photo after it, so everything
                // before i is selected and the selected photos come forward in their original
                // order.
                if (!photoAdapter.getPhotos().get(i).isSelected) {
                    for (int j = i + 1; j < count; j++) {
                        if (photoAdapter.getPhotos().get(j).isSelected) {
                            LocalAlbumInfo temp;
                            temp = photoAdapter.getPhotos().get(i);
                            photoAdapter.getPhotos().set(i, photoAdapter.getPhotos().get(j));
                            photoAdapter.getPhotos().set(j, temp);
                            break;
                        }
                    }
                }
            }
            // The selectCount numbers are not reassigned here; they already run in list order for
            // the selected photos, which keep their relative order.
            photoAdapter.photoNotifyDataSetChanged();
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo_sort", "video_photo_choose",
                        null, null, PathConfig.dirPath, PathConfig.fileName, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position){
        if (photoAdapter == null || CollectionUtils.isEmpty(photoAdapter.getPhotos())) {
            return;
        }
        // mActivity must have been set through setActivity, and the cast needs the adapter's list
        // to be an ArrayList, otherwise this throws.
        LocalImagePreviewActivity.startActivityForResult(mActivity, position, LocalAlbumInfo.toJSONList((ArrayList<LocalAlbumInfo>) photoAdapter.getPhotos()), true, 6, 1, "video_photo_choose", "photo", null);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo_cover", "video_photo_choose",
                    null, null, PathConfig.dirPath, PathConfig.fileName, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    @Override
    public void onChangePhoto(int position) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo_choose", "video_photo_choose",
                    null, null, PathConfig.dirPath, PathConfig.fileName, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (photoAdapter == null) {
            return;
        }

        LocalAlbumInfo item = photoAdapter.getPhoto(position);
        if (item == null) {
            return;
        }
        // assignSelectNumbers returns one more than the number of selected photos. With one photo
        // selected it returns 2, and 2 - 1 <= 1 keeps that last photo selected and shows a toast;
        // with two selected it returns 3, and the deselect goes ahead.
        if (item.isSelected) {
            int selectedCount = assignSelectNumbers(photoAdapter);
            if (selectedCount - 1 <= 1) {
                ToastUtils.show(ResourceUtils.getString(R.string.ugc_local_mix_image), 1, Gravity.CENTER);
                item.isSelected = true;
                photoAdapter.photoNotifyDataSetChanged();
            } else {
                item.isSelected = !item.isSelected;
                assignSelectNumbers(photoAdapter);
                photoAdapter.photoNotifyDataSetChanged();
                if (mDragListener != null) {
                    mDragListener.onOrderChanged(photoAdapter.getPhotos());
                }
            }
        } else {
            item.isSelected = !item.isSelected;
            assignSelectNumbers(photoAdapter);
            photoAdapter.photoNotifyDataSetChanged();
            if (mDragListener != null) {
                mDragListener.onOrderChanged(photoAdapter.getPhotos());
            }
        }
        // Both flags are set even when the deselect is refused and nothing changed.
        hasChanges = true;
        orderChanged = true;
    }

    // Numbers the selected photos 1, 2, 3 in list order and leaves unselected photos' selectCount
    // untouched. The counter starts at 1 and is post-incremented, so three selected photos give a
    // return value of 4.
    private int assignSelectNumbers(PhotoAdapter photoAdapter) {
        int selectedCount = 1;
        for (LocalAlbumInfo photo : photoAdapter.getPhotos()) {
            if (photo.isSelected) {
                photo.selectCount = selectedCount++;
            }
        }
        return selectedCount;
    }

    // A null adapter, list or key ignores the call and keeps the previous data and snapshots.
    public void setPhotos(String sourceKey, List<LocalAlbumInfo> photos) {
        if (photoAdapter == null || photos == null || sourceKey == null) {
            return;
        }
        this.sourceKey = sourceKey;
        // The snapshot holds clones, so later changes to the adapter's items do not alter the
        // baseline.
        setImagesMetadata(photos);
        photoAdapter.setData(photos);
        assignSelectNumbers(photoAdapter);
    }

    /**
     * 保存原始图片信息，用来判断对原始图片进行了什么操作
     */
    private void setImagesMetadata(List<LocalAlbumInfo> photos) {
        originalImages = new ArrayList<>();
        currentImages = new ArrayList<>();
        for (LocalAlbumInfo photo : photos) {
            LocalAlbumInfo localPhoto = photo.clone();
            originalImages.add(localPhoto);
            currentImages.add(localPhoto);
        }
    }

    // Unlike setPhotos, this replaces only the baseline and keeps currentImages, then tells the
    // listener about the cloned baseline rather than the adapter's list.
    public void resetPhotos(String sourceKey, List<LocalAlbumInfo> photos) {
        if (photoAdapter == null || photos == null || sourceKey == null) {
            return;
        }
        this.sourceKey = sourceKey;
        setImagesMetadataWithOutOriginal(photos);
        photoAdapter.setData(photos);
        assignSelectNumbers(photoAdapter);
        if(mDragListener != null) {
            mDragListener.onOrderChanged(originalImages);
        }
    }

    /**
     * 用传入的图片替换原始图片信息
     */
    private void setImagesMetadataWithOutOriginal(List<LocalAlbumInfo> photos) {
        originalImages = new ArrayList<>();
        for (LocalAlbumInfo photo : photos) {
            LocalAlbumInfo localPhoto = photo.clone();
            originalImages.add(localPhoto);
        }
    }

    public List<LocalAlbumInfo> getImagesMetadata() {
        // Returns the live baseline list, not a copy; before any setPhotos call it returns a new
        // empty list, so callers never get null.
        return originalImages == null ? new ArrayList<LocalAlbumInfo>(1) : originalImages;
    }

    public void showCancelDialog() {
        // The dialog is built once and reused, so its button handlers see whatever sourceKey and
        // currentImages hold when they are pressed.
        if(cancelDialog == null) {
            cancelDialog = new CommonDialog(BaseActivity.getActivityFromContext(mContext))
                    .setTitleText(R.string.ugc_preview_drag_photo_cancel_prompt)
                    .setFirstMessage(R.string.ugc_preview_drag_photo_cancel_message)
                    .setCancelButton(R.string.effect_dialog_negative_text, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelDialog.dismiss();
                        }
                    }).setConfirmButton(R.string.ugc_preview_drag_photo_cancel_positive_text, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hasChanges = false;
                            orderChanged = false;
                            // setPhotos replaces currentImages with fresh clones while the adapter
                            // receives the list object the field held before the call; the
                            // listener then gets the new field value.
                            setPhotos(sourceKey, currentImages);
                            photoAdapter.photoNotifyDataSetChanged();
                            if (mDragListener != null) {
                                mDragListener.onCancel(currentImages);
                            }
                            cancelDialog.dismiss();
                        }
                    });
        }
        try {
            // Any exception from showing the dialog is logged instead of reaching the click
            // handler.
            cancelDialog.show();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void saveDraftAlbum(String sourceKey, List<LocalAlbumInfo> photos) {
        if (TextUtils.isEmpty(sourceKey) || photos == null) {
            return;
        }
        VideoDraftBean draftInfo = null;
        // Only entry types 1 and 2 pick a draft; with any other value, or with no draft, nothing
        // is saved.
        if (UgcConfig.entryType == 1) {
            draftInfo = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            draftInfo = DraftManager.getInstance().getBackupDraft();
        }
        if (draftInfo != null) {
            draftInfo.setLocalAlbumData(LocalAlbumListInfo.toJSON(sourceKey, photos));
            DraftManager.getInstance().saveDraftWithMode(draftInfo, false);
        }
    }

    public boolean isEdited() {
        // orderChanged survives a confirm, so this can report edits even after the baseline was
        // retaken.
        return orderChanged || isChangedFromOriginal();
    }

    // Reports a change when the sizes differ, or when any position differs in path or selection
    // state. If either list is null it returns false.
    private boolean isChangedFromOriginal(){
        if (currentImages != null && originalImages != null) {
            if (currentImages.size() != originalImages.size()) {
                return true;
            }
            for(int i = 0; i < originalImages.size(); i++) {
                //对比path、isSelected属性
                if(!TextUtils.equals(currentImages.get(i).path, originalImages.get(i).path)
                        || currentImages.get(i).isSelected != originalImages.get(i).isSelected) {
                    return true;
                }
            }
        }
        return false;
    }

    public void slideOut() {
        // Posting defers the animation until after layout, so getHeight returns the measured
        // height rather than 0 for a view not yet laid out.
        post(new Runnable() {
            @Override
            public void run() {
                // Slides the layout down by its own height over 250 ms and hides it at the end;
                // translationY stays at that height, so showing it again needs a reset elsewhere.
                ObjectAnimator animator = ObjectAnimator.ofFloat(DragPhotoLayout.this, "translationY", 0, getHeight());
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.INVISIBLE);
                    }
                });
                animator.start();
            }
        });
    }

    public MoveTextSeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTimeIndicator() {
        return timeIndicator;
    }

    // startPosition is taken when a drag begins and endPosition is updated by each move; clearView
    // compares them to decide whether the order changed.
    private int startPosition, endPosition;
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        boolean moved = false;

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Items drag only sideways to match the horizontal list, and a swipe flag of 0
            // disables swipe-to-dismiss.
            int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }


        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
            return true;
        }


        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Items of different view types never swap, so other kinds of rows keep their
            // positions.
            if (viewHolder.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            // 拖拽目的坐标位置的Item
            moved = true;
            endPosition = target.getAdapterPosition();
            // Both getAdapterPosition calls run before notifyItemMoved, so they still give the
            // dragged item's old slot. Dragging from 2 to 4 swaps list entries 2 and 4, then the
            // adapter is told to move 2 to 4.
            Collections.swap(photoAdapter.getPhotos(), viewHolder.getAdapterPosition(), endPosition);
            photoAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), endPosition);
            return true;
        }


        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }


        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // When a drag ends the helper calls this with a null holder, so the scale set below is
            // undone in clearView instead.
            if (viewHolder == null) {
                return;
            }
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                startPosition = viewHolder.getAdapterPosition();
            }
            // The picked-up item is enlarged to 120 percent while it is held.
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        }


        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }


        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            // The order counts as changed only when a move happened and the item ended somewhere
            // other than where it started. If it is dropped back in place, moved stays true for
            // the next drag.
            if (photoAdapter != null && startPosition != endPosition && moved) {
                //重新排序了
                hasChanges = true;
                orderChanged = true;
                moved = false;
                //重新给选中的图片排序
                assignSelectNumbers(photoAdapter);
                photoAdapter.photoNotifyDataSetChanged();
                if (mDragListener != null){
                    mDragListener.onOrderChanged(photoAdapter.getPhotos());
                }

                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo_switch",
                            "video_photo_choose", null, null, PathConfig.dirPath, PathConfig.fileName, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
            }
        }
    };
}
