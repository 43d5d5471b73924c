/*
 * Bottom-anchored dialog with two tabs: a volume panel (VoiceTuneView) and a voice-change panel
 * (FakeVoiceView), both reporting through one FakeVoiceListener. Callers set the saved ("stashed")
 * volumes and voice effect, the current slider values and the mode flags, and show() pushes all of
 * them into the panels and always opens on the volume tab. Tapping the root container confirms and
 * closes. The back key resets both panels, replays the stashed volumes to the listener, and
 * closes. The passive-dismiss flag lets callers tell a dismissal made through passiveDismiss()
 * from any other close.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.view.FakeVoiceView;
import com.baidu.ugc.ui.view.VoiceTuneView;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.UIUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页--加工-音量控制
 */
public class FakeVoiceDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * Tab labels; only their text colours change, swapped by showVoiceTuneView and
     * showFaceVoiceView to mark the selected tab.
     */
    private TextView mVoiceVolumeTab;
    private TextView mFakeVoiceTab;

    private RelativeLayout mRlRootView;
    private CommonDialog mGiveUpDialog;
    private VoiceTuneView mVoiceTuneView;
    private FakeVoiceView mFakeVoiceView;

    /**
     * Saved volumes given by the caller. They are the baseline for deciding whether anything was
     * edited, and they are sent back to the listener whenever editing is abandoned.
     */
    private float mStashMusicVolume;
    private float mStashOriginVolume;
    /**
     * Slider positions applied to the volume panel on show(), and immediately by their setters
     * when the panel already exists.
     */
    private float mMusicBgVolume;
    private float mOriginVolume;

    private FakeVoiceListener mFakeVoiceListener;

    /**
     * Tab keys passed to showSelectTab; onClick and show() use these exact constants.
     */
    private final String VOICE_VOLUME = "volume";//音量
    private final String FAKE_VOICE = "fakevoice";// 变声

    private String mShowType;
    /**
     * Set to true only by passiveDismiss() and cleared again by the next show().
     */
    private boolean mPassiveDismiss;

    private List<FakeVoiceInfo> mFakeVoiceList;
    /**
     * The stashed effect is the saved baseline and may be null; the current effect starts equal to
     * it (see setStashFakeVoiceInfo).
     */
    private FakeVoiceInfo mStashFakeVoiceInfo;
    private FakeVoiceInfo mCurrentFakeVoiceInfo;

    /**
     * Compared against the stashed volumes in onLeftClickWithDialog to decide whether leaving
     * needs a confirmation prompt.
     */
    private float mCurrentMusicVolume;
    private float mCurrentOriginVolume;
    private boolean mStashRepairSwitch;

    private boolean mIsKSong = false;
    /**
     * Activity kept for the screen size in onCreate and as the context of the give-up prompt.
     */
    private Activity mContext;

    /**
     * Read only in show(), so it takes effect on the next display.
     */
    private boolean mExtraControlOriginSeekBarDisable = false;

    public FakeVoiceDialog(@NonNull Activity context) {
        super(context, R.style.ugc_capture_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fake_voice);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();

        if (window != null) {
            window.setWindowAnimations(R.style.ugc_capture_dialog_animation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Width and height are the full screen size, so the window covers the screen and
            // touches reach the layout's own views, such as the root container that confirms in
            // onClick.
            lp.width = UIUtils.getScreenWidth(mContext);
            lp.height = UIUtils.getScreenHeight(mContext);
            window.setAttributes(lp);
        }
        // initView must come first because initListener dereferences the views it finds.
        initView();
        initListener();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A tap on the root container is treated as confirm, not cancel.
        if (viewId == R.id.container_rl) {
            onRightClick();
        } else if (viewId == R.id.voice_volume) {
            if (mFakeVoiceListener != null) {
                mFakeVoiceListener.doReport("click", "volume", null);
            }
            this.showSelectTab(VOICE_VOLUME);

        } else if (viewId == R.id.change_voice) {
            if (mFakeVoiceListener != null) {
                mFakeVoiceListener.doReport("click", "sound_change", null);
            }
            this.showSelectTab(FAKE_VOICE);

        }
    }

    @Override
    public void show() {
        // On its first call, Dialog.show() runs onCreate, so the panel fields are null until here.
        // Values set earlier are therefore stored and pushed into the panels below.
        super.show();
        if (mFakeVoiceView != null) {
            mFakeVoiceView.initFakeVoice(mStashFakeVoiceInfo);
            mFakeVoiceView.setKSongMode(mIsKSong);
            mFakeVoiceView.setFakeVoiceListener(mFakeVoiceListener);
            mFakeVoiceView.refreshState();
        }

        if (mVoiceTuneView != null) {
            mVoiceTuneView.setKSongMode(mIsKSong);
            mVoiceTuneView.setFakeVoiceListener(mFakeVoiceListener);
            mVoiceTuneView.setStashRepairSwitch(mStashRepairSwitch);
            mVoiceTuneView.setMusicProgress(mMusicBgVolume);
            mVoiceTuneView.setOriginalProgress(mOriginVolume);
        }

        // Runs after the progress setters so the disabled state wins. A false flag does not
        // re-enable the control.
        if (mExtraControlOriginSeekBarDisable && mVoiceTuneView != null) {
            // 禁用原唱音量控制
            mVoiceTuneView.setOriginAudioEnable(false);
        }

        if (mFakeVoiceListener != null) {
            mFakeVoiceListener.dialogShow();
        }

        // Every display starts on the volume tab and counts as not passively dismissed.
        this.showSelectTab(VOICE_VOLUME);
        this.mPassiveDismiss = false;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed and reverts directly, without the give-up prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onLeftClick();
            return true;
        }
        return false;
    }

    private void initView() {
        mRlRootView = findViewById(R.id.container_rl);
        mVoiceTuneView = findViewById(R.id.voice_tune_view);
        mFakeVoiceView = findViewById(R.id.face_voice_view);
        mVoiceVolumeTab = findViewById(R.id.voice_volume);
        mFakeVoiceTab = findViewById(R.id.change_voice);
    }


    public void passiveDismiss() {
        // The flag is set before dismiss() so dismiss listeners that call isPassiveDismiss() see
        // true.
        mPassiveDismiss = true;
        dismiss();
    }

    public boolean isPassiveDismiss() {
        return mPassiveDismiss;
    }

    private void initListener() {
        mRlRootView.setOnClickListener(this);
        mVoiceVolumeTab.setOnClickListener(this);
        mFakeVoiceTab.setOnClickListener(this);
        // Setting a listener makes this view clickable so it takes its own taps, but onClick has
        // no branch for its id, so those taps do nothing.
        findViewById(R.id.ll_below_content).setOnClickListener(this);
        this.setOnKeyListener(this);
    }

    public void setStashRepairSwitch(boolean stashRepairSwitch) {
        this.mStashRepairSwitch = stashRepairSwitch;
    }

    private void showSelectTab(String type) {
        mShowType = type;
        // Uses reference comparison, which matches when the VOICE_VOLUME or FAKE_VOICE constant
        // itself is passed. Any other value only updates mShowType.
        if (type == VOICE_VOLUME) {
            showVoiceTuneView();
        } else if (type == FAKE_VOICE) {
            showFaceVoiceView();
        }
    }

    private void showVoiceTuneView() {
        mFakeVoiceView.setVisibility(View.GONE);
        mVoiceTuneView.setVisibility(View.VISIBLE);
        mFakeVoiceTab.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mVoiceVolumeTab.setTextColor(ResourceReader.getColor(R.color.ugc_capture_record_progress_new));
    }

    private void showFaceVoiceView() {
        mFakeVoiceView.setVisibility(View.VISIBLE);
        mVoiceTuneView.setVisibility(View.GONE);
        mVoiceVolumeTab.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mFakeVoiceTab.setTextColor(ResourceReader.getColor(R.color.ugc_capture_record_progress_new));
    }

    /**
     * Order: report the chosen style (only when a listener exists), let the volume panel commit
     * through its onRightClick, then close.
     */
    private void onRightClick() {
        if (mFakeVoiceListener != null) {
            List<AbstractMap.SimpleEntry<String, String>> ext = new ArrayList<>();
            String currentValue = mFakeVoiceView.getSoundChangeInfo();
            ext.add(new AbstractMap.SimpleEntry("sound_style", currentValue));
            mFakeVoiceListener.doReport("click", "sound_change_confirm", ext);
        }
        mVoiceTuneView.onRightClick();
        this.dismiss();
    }

    /**
     * A change is any difference in the voice effect or in either volume. A null and a non-null
     * effect count as different; two nulls count as equal. For example, a stashed music volume of
     * 0.5 with a current value of 0.8 sets the flag even when the effects match. With no change
     * the dialog just closes.
     */
    private void onLeftClickWithDialog() {
        boolean isStateChange = false;
        if (mCurrentFakeVoiceInfo != null) {
            if (mStashFakeVoiceInfo != null) {
                isStateChange = !mCurrentFakeVoiceInfo.equals(mStashFakeVoiceInfo);
            } else {
                isStateChange = true;
            }
        } else {
            if (mStashFakeVoiceInfo != null) {
                isStateChange = true;
            } else {
                isStateChange = false;
            }
        }
        if (mCurrentMusicVolume != mStashMusicVolume) {
            isStateChange = true;
        }
        if (mCurrentOriginVolume != mStashOriginVolume) {
            isStateChange = true;
        }

        if (!isStateChange) {
            this.dismiss();
            return;
        }

        // The prompt is created once and reused. Its title, message and both button handlers are
        // rebound on every call.
        if (mGiveUpDialog == null) {
            mGiveUpDialog = new CommonDialog(mContext);
        }
        mGiveUpDialog.setTitleText(R.string.ugc_fake_voice_give_up_title)
                .setFirstMessage(R.string.ugc_fake_voice_give_up_content)
                .setConfirmButton(R.string.ugc_fake_voice_give_up_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 放弃编辑,回退落盘的音量
                        if (mFakeVoiceListener != null) {
                            // Give up: restore the stashed volumes, then close both the prompt and
                            // this dialog.
                            mFakeVoiceListener.onMusicVolume(mStashMusicVolume);
                            mFakeVoiceListener.onOriginVolume(mStashOriginVolume);
                        }
                        mGiveUpDialog.dismiss();
                        FakeVoiceDialog.this.dismiss();
                        if (mFakeVoiceListener != null) {
                            mFakeVoiceListener.doReport("click", "sound_giveup_edit", null);
                        }
                    }
                })
                .setCancelButton(R.string.ugc_fake_voice_give_up_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //继续编辑
                        mGiveUpDialog.dismiss();
                        if (mFakeVoiceListener != null) {
                            mFakeVoiceListener.doReport("click", "sound_continue_edit", null);
                        }
                    }
                });

        mGiveUpDialog.show();
        if (mFakeVoiceListener != null) {
            mFakeVoiceListener.doReport("display", "sound_edit_cancel_popup", null);

        }

    }

    /**
     * Cancel path: each panel resets its own state first, then the stashed volumes are replayed so
     * the listener drops any preview.
     */
    private void onLeftClick() {
        if (mFakeVoiceView != null) {
            mFakeVoiceView.onLeftClick();
        }
        if (mVoiceTuneView != null) {
            mVoiceTuneView.onLeftClick();
        }

        if (mFakeVoiceListener != null) {
            // 恢复落盘的音量
            mFakeVoiceListener.onMusicVolume(mStashMusicVolume);
            mFakeVoiceListener.onOriginVolume(mStashOriginVolume);
        }

        this.dismiss();
    }

    /**
     * 设置变声功能回调
     *
     * @param listener
     */
    public void setFakeVoiceListener(FakeVoiceListener listener) {
        // Before the first show() the panels do not exist yet, so only the field is set here and
        // show() hands it to them.
        this.mFakeVoiceListener = listener;
        if (mFakeVoiceView != null) {
            mFakeVoiceView.setFakeVoiceListener(this.mFakeVoiceListener);
        }

        if (mVoiceTuneView != null) {
            mVoiceTuneView.setFakeVoiceListener(this.mFakeVoiceListener);
        }
    }

    /**
     * 记录当前已经落盘的变声效果，用于回退，可能是空值
     *
     * @param item
     */
    public void setStashFakeVoiceInfo(FakeVoiceInfo item) {
        // Current starts equal to stash, so the edit check sees no voice change until the current
        // value is replaced.
        this.mStashFakeVoiceInfo = item;
        this.mCurrentFakeVoiceInfo = mStashFakeVoiceInfo;
    }

    /**
     * @param stashOriginVoice 记录落盘的音量大小
     */
    public void setStashOriginVolume(float stashOriginVoice) {
        this.mStashOriginVolume = stashOriginVoice;
    }

    /**
     * @param stashMusicBgVoice 记录落盘的背景音乐音量
     */
    public void setStashMusicVolume(float stashMusicBgVoice) {
        this.mStashMusicVolume = stashMusicBgVoice;
    }

    /**
     * @param backMusicAudioProgress 背景音乐进度
     */
    public void setMusicBgVolume(float backMusicAudioProgress) {
        // Stored for the next show() and applied at once if the panel already exists.
        this.mMusicBgVolume = backMusicAudioProgress;
        if (mVoiceTuneView != null) {
            mVoiceTuneView.setMusicProgress(mMusicBgVolume);
        }
    }


    // 设置原唱进度
    public void setOriginAudioVolume(float originAudioProgress) {
        this.mOriginVolume = originAudioProgress;
        if (mVoiceTuneView != null) {
            mVoiceTuneView.setOriginalProgress(mOriginVolume);
        }

    }

    public void setMusicBgEnable(boolean musicBgEnable) {
        // Not stored, so calls made before the first show() have no effect.
        if (mVoiceTuneView != null) {
            mVoiceTuneView.setMusicBgEnable(musicBgEnable);
        }
    }

    public void setOriginAudioEnable(boolean originEnable) {
        if (mVoiceTuneView != null) {
            mVoiceTuneView.setOriginAudioEnable(originEnable);
        }

    }

    /**
     * 显示时禁用原唱音量控制
     *
     */
    public void setExtraControlOriginSeekBarDisable(boolean originSeekBarDisable) {
        // Only true has an effect, applied by show().
        this.mExtraControlOriginSeekBarDisable = originSeekBarDisable;
    }

    public boolean isOriginAudioEnable() {
        // Reports false until the panel exists after the first show().
        if (mVoiceTuneView != null) {
            return mVoiceTuneView.isOriginAudioEnabled();
        }
        return false;
    }

    /**
     * Stored only; applied to both panels on the next show().
     */
    public void isKSong(boolean isKSong) {
        this.mIsKSong = isKSong;
    }


    /**
     * Callback shared by this dialog and both panels. The dialog itself calls only the volume
     * callbacks, dialogShow and doReport.
     */
    public interface FakeVoiceListener {
        public void onRepairClick(boolean repairChecked);

        public void onMusicVolume(float backMusicProgress);

        public void onOriginVolume(float originProgress);

        /**
         * 点击修复的按钮回调给外部
         *
         * @param isChecked  按钮是否勾上
         * @param isApplyAll 是否是应用于所有片段
         */
        void onRightConfirmClick(boolean isChecked, boolean isApplyAll);

        //原唱UI切换
        void onRepairSwitch(boolean isChecked, boolean isCameFromFaceVoiceTab);

        //初始化检查是否可选UI
        boolean onRepairCheckable();

        void selectFakeVoice(FakeVoiceInfo item);

        void dialogShow();

        /**
         * type is the action ("click" or "display" here), event is the reported item, and
         * soundStyle carries optional key/value extras or null.
         */
        void doReport(String type, String event, List<AbstractMap.SimpleEntry<String
                , String>> soundStyle);
    }

}
