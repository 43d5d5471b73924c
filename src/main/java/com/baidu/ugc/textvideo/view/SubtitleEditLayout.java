/*
 * A bottom panel for subtitle editing: it inflates its own layout, keeps references to the
 * operation buttons, a VideoShaft timeline and a play button, and lays a hidden
 * SubtitleEditToolView over itself. Taps on the four operation areas all go through onClick, which
 * hands each tap to three handlers; each handler checks which view was tapped and reports the
 * action to the OnDoOperateListener. The stored button state decides whether the manual and
 * intelligent buttons mean add and scan, or delete and edit. The preview activity must be set
 * before initVideoShaft or getMultiMediaDatas can produce anything.
 */
package com.baidu.ugc.textvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ugc.R;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.multimedia.view.BottomOperateBar;
import com.baidu.ugc.textvideo.view.shaft.VideoShaft;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 字幕编辑
 */
public class SubtitleEditLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Bottom bar whose click listener is supplied from outside through
     * setOnOperationLayoutClickListener.
     */
    private BottomOperateBar mBottomOperateBar;

    /**
     * Tapping this area adds a subtitle or deletes one, depending on mSubtitleOperateButtonState.
     */
    private View mLayoutManualSubtitle;
    /**
     * Tapping this area starts a scan or edits the subtitle, depending on
     * mSubtitleOperateButtonState.
     */
    private View mLayoutIntelligentSubtitle;
    private ImageView mManualIcon;
    private TextView mManualText;
    private ImageView mIntelligentIcon;
    private TextView mIntelligentText;

    /**
     * The selected flag of this view holds the bilingual on/off state; setSubtitleType reads it
     * and writes it.
     */
    private View mSwitchLanguageLayout;
    private ImageView mSwitchLanguageIcon;

    private View mClearSubtitleLayout;
    private ImageView mClearSubtitleIcon;
    private TextView mTvClearSubtitle;
    private TextView mTvSwitchLanguage;
    /**
     * Overlay editor created in code, not inflated; it is the last child added, so it draws above
     * the inflated panel.
     */
    private SubtitleEditToolView mSubtitleEditToolView;
    private VideoShaft mVideoShaft;
    private ImageView mPlayControlBtn;
    /**
     * Receives taps on mPlayControlBtn; the tap is ignored while this is null.
     */
    private OnPlayContorlListener mOnPlayContorlListener;

    /**
     * Two states for the manual and intelligent buttons; the values 1 and 2 match the IntRange on
     * the field below.
     */
    @IntDef({SubtitleOperateButtonState.STATE_NO_SUBTITLE, SubtitleOperateButtonState.STATE_HAS_SUBTITLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubtitleOperateButtonState {
        int STATE_NO_SUBTITLE = 1;
        int STATE_HAS_SUBTITLE = 2;
    }

    /**
     * Only changeSubtitleOperateBtnState writes this; handleOperationIconClick reads it to choose
     * what a tap means.
     */
    @IntRange(from = 1, to = 2)
    private int mSubtitleOperateButtonState = SubtitleEditLayout.SubtitleOperateButtonState.STATE_NO_SUBTITLE;

    private OnDoOperateListener mOnDoOperateListener;

    /**
     * Null until setUgcVideoPreviewActivity is called; its player supplies the duration and media
     * data for the timeline.
     */
    private UgcVideoPreviewActivity mUgcVideoPreviewActivity;

    public SubtitleEditLayout(@NonNull Context context) {
        this(context, null);
    }

    public SubtitleEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls in initView must come after it.
        inflate(context, R.layout.layout_edit_subtitle, this);
        initView();
    }

    private void initView() {
        mBottomOperateBar = findViewById(R.id.bottom_operate_bar);
        mLayoutManualSubtitle = findViewById(R.id.layout_manual_subtitle);

        mVideoShaft = findViewById(R.id.video_shaft);
        // The tool view is created here and added over this layout, hidden until showToolView.
        mSubtitleEditToolView = new SubtitleEditToolView(getContext());
        // This type is provisional; the setSubtitleType call at the end of initView replaces it.
        mSubtitleEditToolView.setSubtitleType(2);
        mSubtitleEditToolView.setVisibility(GONE);
        addView(mSubtitleEditToolView);

        mManualIcon = findViewById(R.id.img_manual_subtitle);
        mManualText = findViewById(R.id.tv_manual_subtitle);
        mSwitchLanguageIcon = findViewById(R.id.img_switch_language);
        mClearSubtitleIcon = findViewById(R.id.img_clear_subtitle);

        mSwitchLanguageLayout = findViewById(R.id.layout_switch_language);
        mClearSubtitleLayout = findViewById(R.id.layout_clear_subtitle);

        mTvClearSubtitle = findViewById(R.id.tv_clear_subtitle);
        mTvSwitchLanguage = findViewById(R.id.tv_switch_language);

        mLayoutIntelligentSubtitle = findViewById(R.id.layout_intelligent_subtitle);
        mIntelligentIcon = findViewById(R.id.img_intelligent_subtitle);
        mIntelligentText = findViewById(R.id.tv_intelligent_subtitle);

        // Only the play button gets its listener at construction; the four operation areas get
        // theirs later, in setOnOperationLayoutClickListener.
        mPlayControlBtn = findViewById(R.id.play_control_btn);
        mPlayControlBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlayContorlListener != null) {
                    mOnPlayContorlListener.onPlayControlClick();
                }
            }
        });
        // Syncs the tool view type with the switch's inflated selected state. No listener can be
        // set yet, so onDoubleLanguageEnable is not fired here.
        setSubtitleType(mSwitchLanguageLayout.isSelected());
    }

    public void changePlayStatus(boolean isPlaying) {
        // Shows the pause icon while playing and the play icon otherwise, so the button shows what
        // the next tap will do.
        mPlayControlBtn.setImageDrawable(ResourceReader.getDrawable(isPlaying ? R.drawable.icon_zimu_pause : R.drawable.icon_zimu_play));

    }

    /**
     * Does nothing without an activity and a player. First sizes the timeline to the player
     * duration, narrowed to int. Then, if there is media data, fills it with that data, the
     * duration and the first updated media track.
     */
    public void initVideoShaft() {
        if (mUgcVideoPreviewActivity != null) {
            VlogEditManager vlogEditManager = mUgcVideoPreviewActivity.getPlayer();
            if (vlogEditManager != null) {
                long duration = vlogEditManager.getDuration();
                mVideoShaft.resize((int) duration);
            }
        }
        ArrayList<MultiMediaData> multiMediaDatas = getMultiMediaDatas();
        if (!ListUtils.isEmpty(multiMediaDatas) && mUgcVideoPreviewActivity != null) {
            VlogEditManager vlogEditManager = mUgcVideoPreviewActivity.getPlayer();
            if (vlogEditManager != null) {
                mVideoShaft.setVideoShaftData(
                        multiMediaDatas,
                        (int) vlogEditManager.getDuration(),
                        ListUtils.getItem(vlogEditManager.getUpdateMediaTracks(), 0));
            }
        }
    }

    public void setOnDoOperateListener(OnDoOperateListener listener) {
        mOnDoOperateListener = listener;
    }

    /**
     * Besides passing the listener to the bottom bar, this registers this view as the click
     * handler of the four operation areas; they do not respond until it has been called.
     */
    public void setOnOperationLayoutClickListener(BottomOperateBar.OnOperationClickListener onOperationLayoutClickListener) {
        mBottomOperateBar.setOnOperationLayoutClickListener(onOperationLayoutClickListener);
        mLayoutManualSubtitle.setOnClickListener(this);
        mLayoutIntelligentSubtitle.setOnClickListener(this);
        mSwitchLanguageLayout.setOnClickListener(this);
        mClearSubtitleLayout.setOnClickListener(this);
    }

    @SubtitleOperateButtonState
    public int getSubtitleOperateButtonState() {
        return mSubtitleOperateButtonState;
    }

    /**
     * Swaps icons and labels to match the given state, then stores it. A value other than the two
     * constants changes no icon but is still stored.
     */
    public void changeSubtitleOperateBtnState(@SubtitleOperateButtonState int subtitleOperateButtonState) {
        if (subtitleOperateButtonState == SubtitleOperateButtonState.STATE_NO_SUBTITLE) {
            mManualIcon.setImageResource(R.drawable.icon_zimu_plus);
            mManualText.setText(getResources().getString(R.string.manual_add));

            mIntelligentIcon.setImageResource(R.drawable.icon_zimu_intelligence);
            mIntelligentText.setText(getResources().getString(R.string.intelligent_scan));

        } else if (subtitleOperateButtonState == SubtitleOperateButtonState.STATE_HAS_SUBTITLE) {
            mManualIcon.setImageResource(R.drawable.icon_zimu_delete);
            mManualText.setText(R.string.delete_subtitle);

            mIntelligentIcon.setImageResource(R.drawable.icon_zimu_edit);
            mIntelligentText.setText(R.string.edit_subtitle);
        }
        mSubtitleOperateButtonState = subtitleOperateButtonState;
    }

    /**
     * Posted so that getHeight is read after layout. With a height of 600, translationY goes from
     * 600 to 0 over 250 ms, and the view becomes visible as the animation starts.
     */
    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(SubtitleEditLayout.this, "translationY", getHeight(), 0);
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        setVisibility(VISIBLE);
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * The reverse of show: slides down by its own height, then becomes INVISIBLE rather than GONE,
     * so it keeps its measured height for the next show.
     */
    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(SubtitleEditLayout.this, "translationY", 0, getHeight());
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(INVISIBLE);
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * All three handlers run for every tap; each compares view identity, so only the one that owns
     * the tapped view acts.
     */
    @Override
    public void onClick(View view) {
        handleOperationIconClick(view);
        handleSwitchLanguageIconClick(view);
        handleClearSubtitle(view);
    }

    private void handleClearSubtitle(View view) {
        if (view == mClearSubtitleLayout && mOnDoOperateListener != null) {
            mOnDoOperateListener.onClearAllSubtitle();
        }
    }

    private void handleSwitchLanguageIconClick(View view) {
        if (mSwitchLanguageLayout == view) {
            // Toggles the bilingual state by passing the opposite of the current selected flag.
            setSubtitleType(mSwitchLanguageLayout.isSelected() ? false : true);
        }
    }

    /**
     * Selected maps to tool view type 2 and unselected to type 1. The listener is notified before
     * the selected flags change, so it gets the new value only through its argument.
     */
    private void setSubtitleType(boolean isSelected) {

        if (isSelected) {
            mSubtitleEditToolView.setSubtitleType(2);
        } else {
            mSubtitleEditToolView.setSubtitleType(1);
        }
        if (mOnDoOperateListener != null) {
            mOnDoOperateListener.onDoubleLanguageEnable(isSelected);
        }
        mSwitchLanguageLayout.setSelected(isSelected);
        mSwitchLanguageIcon.setSelected(isSelected);
        mTvSwitchLanguage.setSelected(isSelected);
    }

    public void showToolView() {
        mSubtitleEditToolView.showToolView();
    }

    /**
     * With no subtitle, manual opens an empty tool view after onAddSubtitle, and intelligent only
     * requests a scan. With a subtitle, manual only requests a delete, and intelligent opens the
     * tool view without clearing its text.
     */
    private void handleOperationIconClick(View view) {
        if (view == mLayoutManualSubtitle) {
            // 手动添加
            if (mSubtitleOperateButtonState == SubtitleOperateButtonState.STATE_NO_SUBTITLE) {
                if (mOnDoOperateListener != null) {
                    mOnDoOperateListener.onAddSubtitle();
                }
                mSubtitleEditToolView.showToolView();
                mSubtitleEditToolView.clearText();
            } else {
                if (mOnDoOperateListener != null) {
                    mOnDoOperateListener.onDoDeleteSubtitle();
                }
            }
        } else if (view == mLayoutIntelligentSubtitle) {
            // intelligent scan
            if (mSubtitleOperateButtonState == SubtitleOperateButtonState.STATE_NO_SUBTITLE) {
                if (mOnDoOperateListener != null) {
                    mOnDoOperateListener.onDoIntelligenceScan();
                }
            } else {
                if (mOnDoOperateListener != null) {
                    mOnDoOperateListener.onEditSubtitle();
                }
                mSubtitleEditToolView.showToolView();
            }
        }
    }

    /**
     * Returns true when the back press was used to close a visible tool view, so the caller should
     * not handle it further.
     */
    public boolean onBackUpPressed() {
        if (mSubtitleEditToolView.getVisibility() == VISIBLE) {
            mSubtitleEditToolView.hideToolView();
            return true;
        }
        return false;
    }

    /**
     * Returns null when either the activity or its player is missing; callers must allow for that.
     */
    public ArrayList<MultiMediaData> getMultiMediaDatas() {
        if (mUgcVideoPreviewActivity != null) {
            VlogEditManager vlogEditManager = mUgcVideoPreviewActivity.getPlayer();
            if (vlogEditManager != null) {
                return vlogEditManager.getInputMultiMediaData();
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Also passes the activity to the timeline so both read the same player.
     */
    public void setUgcVideoPreviewActivity(UgcVideoPreviewActivity ugcVideoPreviewActivity) {
        mUgcVideoPreviewActivity = ugcVideoPreviewActivity;
        if (mVideoShaft != null) {
            mVideoShaft.setUgcVideoPreviewActivity(ugcVideoPreviewActivity);
        }
    }

    /**
     * Forwards to the overlay editor; this layout keeps no copy.
     */
    public void setOnSubtitleEditListener(SubtitleEditToolView.OnSubtitleEditListener onSubtitleEditListener) {
        mSubtitleEditToolView.setOnSubtitleEditListener(onSubtitleEditListener);
    }

    public void setOnSubtitleEditCallback(SubtitleEditToolView.OnSubtitleEditCallback onSubtitleEditCallback) {
        mSubtitleEditToolView.setOnSubtitleEditCallback(onSubtitleEditCallback);
    }

    public void setOnPlayContorlListener(OnPlayContorlListener onPlayContorlListener) {
        mOnPlayContorlListener = onPlayContorlListener;
    }

    /**
     * Forwards the subtitle configuration straight to the overlay editor.
     */
    public void setSubtitleConfig(SubTitleConfig subTitleConfig) {
        mSubtitleEditToolView.setSubtitleConfig(subTitleConfig);
    }

    /**
     * Actions raised by the panel: clear comes from the clear area, the bilingual toggle from the
     * switch area, and the other four from the manual and intelligent areas according to the
     * button state.
     */
    public interface OnDoOperateListener {

        void onClearAllSubtitle();

        void onDoubleLanguageEnable(boolean enable);

        void onDoIntelligenceScan();

        void onAddSubtitle();

        void onDoDeleteSubtitle();

        void onEditSubtitle();

    }

    /**
     * Raised on each tap of the play button. Changing the icon is left to the caller through
     * changePlayStatus.
     */
    public interface OnPlayContorlListener {
        void onPlayControlClick();
    }

    public View getLayoutManualSubtitle() {
        return mLayoutManualSubtitle;
    }

    public View getLayoutIntelligentSubtitle() {
        return mLayoutIntelligentSubtitle;
    }

    public View getSwitchLanguageLayout() {
        return mSwitchLanguageLayout;
    }

    public View getClearSubtitleLayout() {
        return mClearSubtitleLayout;
    }

    /**
     * Forwards the playback position to the timeline; it is skipped only if the timeline was not
     * found in the layout.
     */
    public void setCurrentRelativelyPosition(float position) {
        if (mVideoShaft != null) {
            mVideoShaft.setCurrentRelativelyPosition(position);
        }
    }

    public VideoShaft getVideoShaft() {
        return mVideoShaft;
    }
}
