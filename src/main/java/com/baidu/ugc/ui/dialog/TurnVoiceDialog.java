/*
 * Lets the user adjust an origin and an accompany volume with two seek bars and flip a repair
 * toggle, reporting each change at once through TurnVoiceCallback. The caller stashes the values
 * in effect when the dialog opens; Back restores the stashed volumes and closes, while a click on
 * the container confirms with the toggle's state and whether it differs from the stash. Each
 * show() re-applies the stashed toggle and the checkability look, attaching the checked-change
 * listener only afterwards, and dismiss() detaches it again. Views exist only after onCreate,
 * which Dialog runs on the first show().
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.widget.MoveTextSeekBar;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.UIUtils;

public class TurnVoiceDialog extends Dialog
        implements View.OnClickListener, DialogInterface.OnKeyListener, CompoundButton.OnCheckedChangeListener {

    private Activity mContext;
    private RelativeLayout mRlRootView;
    private MoveTextSeekBar mOriginVolumeSeekBar;
    private MoveTextSeekBar mAccompanyVolumeSeekBar;
    ToggleButton mRepairSwitchView;
    private LinearLayout mLlBelowContent;
    private TextView mTvRepairText;

    private TurnVoiceCallback mTurnVoiceCallback;

    /**
     * Values in effect before this session, set by the caller: volumes are sent back on Back and
     * the switch is compared with the toggle on confirm.
     */
    private float mStashOriginVolume;
    private float mStashAccompanyVolume;
    private boolean mStashRepairSwitch;
    /**
     * True only when the last close came through passiveDismiss(); cleared on every show().
     */
    private boolean mPassiveDismiss;

    public TurnVoiceDialog(@NonNull Activity context) {
        super(context, R.style.ugc_capture_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_turn_voice);
        setCanceledOnTouchOutside(true);
        setOnKeyListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.ugc_capture_dialog_animation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = UIUtils.getScreenWidth(mContext);
            lp.height = UIUtils.getScreenHeight(mContext);
            window.setAttributes(lp);
        }
        initView();
        initListener();
    }

    @Override
    public void onClick(View view) {
        // Clicks on ll_below_content also arrive here but match no branch, so they are swallowed
        // without confirming or closing.
        if (view.getId() == R.id.container_rl) {
            onRightClick();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftClick();
            // Back is consumed and treated as cancel. setOnKeyListener(this) is called in
            // onCreate.
            return true;
        }
        return false;
    }

    public void setAccompanyVolume(float volume) {
        // Turns a 0..1 fraction into integer progress by truncation: 0.755 becomes 75. Needs the
        // views from onCreate, so call it after the first show(); a changed progress fires the
        // listener, which reports 0.75 to the callback.
        mAccompanyVolumeSeekBar.setProgress((int) (volume * 100));
    }

    public void setOriginVolume(float volume) {
        mOriginVolumeSeekBar.setProgress((int) (volume * 100));
    }

    public void setStashOriginVolume(float stashOriginVolume) {
        mStashOriginVolume = stashOriginVolume;
    }

    public void setStashAccompanyVolume(float stashAccompanyVolume) {
        mStashAccompanyVolume = stashAccompanyVolume;
    }

    public void setStashRepairSwitch(boolean stashRepairSwitch) {
        this.mStashRepairSwitch = stashRepairSwitch;
    }

    public void setTurnVoiceCallback(TurnVoiceCallback turnVoiceCallback) {
        this.mTurnVoiceCallback = turnVoiceCallback;
    }

    private void initView() {
        mRlRootView = (RelativeLayout) findViewById(R.id.container_rl);
        mOriginVolumeSeekBar = (MoveTextSeekBar) findViewById(R.id.origin_volume);
        mAccompanyVolumeSeekBar = (MoveTextSeekBar) findViewById(R.id.accompany_volume);
        mRepairSwitchView = (ToggleButton) findViewById(R.id.ugc_music_repair_switch_toggle);
        mLlBelowContent = (LinearLayout) findViewById(R.id.ll_below_content);
        mTvRepairText = (TextView) findViewById(R.id.ugc_music_repair_switch_text);
        mOriginVolumeSeekBar.setIsNeedText(false);
        mAccompanyVolumeSeekBar.setIsNeedText(false);
    }

    private void initListener() {
        mRlRootView.setOnClickListener(this);
        mLlBelowContent.setOnClickListener(this);
        mOriginVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, dragged or set in code, is reported as a fraction:
                // progress 40 gives 0.4.
                if (mTurnVoiceCallback != null) mTurnVoiceCallback.onOriginVolume(progress * 1f / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mAccompanyVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mTurnVoiceCallback != null) mTurnVoiceCallback.onAccompanyVolume(progress * 1f / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Consume the touch (blocking the toggle) when repair is not checkable
        mRepairSwitchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN asks the callback; with no callback every touch passes through
                // and the toggle works normally.
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mTurnVoiceCallback != null) {
                        // onRepairCheckable is asked twice: once to inform onRepairClick and once
                        // to decide whether to block the toggle.
                        mTurnVoiceCallback.onRepairClick(mTurnVoiceCallback.onRepairCheckable());
                        return !mTurnVoiceCallback.onRepairCheckable();
                    }
                }
                return false;
            }
        });
    }

    private void onRightClick() {
        if (mTurnVoiceCallback != null)
            mTurnVoiceCallback.onRightConfirmClick(mRepairSwitchView.isChecked(), mStashRepairSwitch != mRepairSwitchView.isChecked());
        dismiss();
    }

    // Restores the stashed volumes before closing
    private void onLeftClick() {
        if (mTurnVoiceCallback != null) {
            // Only the callback gets the stashed volumes back; the seek bars stay where the user
            // left them.
            mTurnVoiceCallback.onOriginVolume(mStashOriginVolume);
            mTurnVoiceCallback.onAccompanyVolume(mStashAccompanyVolume);
        }
        dismiss();
    }

    public void setRootVisibility(boolean visible) {
        if (mRlRootView != null) {
            mRlRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void passiveDismiss() {
        // Set before dismiss(), so the flag already reads true when the dialog closes.
        mPassiveDismiss = true;
        dismiss();
    }

    public boolean isPassiveDismiss() {
        return mPassiveDismiss;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mRepairSwitchView != null) {
            // Detached after closing so the setChecked in the next show() does not reach
            // onRepairSwitch as if the user had toggled it.
            mRepairSwitchView.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void show() {
        super.show();
        if (mTurnVoiceCallback != null && mRepairSwitchView != null && mTvRepairText != null) {
            // When repair is not checkable, the toggle is drawn at half opacity and its label in
            // white_50; otherwise both are full opacity and white.
            mRepairSwitchView.setAlpha(!mTurnVoiceCallback.onRepairCheckable() ? 0.5f : 1f);
            mTvRepairText.setTextColor(!mTurnVoiceCallback.onRepairCheckable() ? ResourceReader.getColor(R.color.white_50)
                    : ResourceReader.getColor(R.color.white));
        }
        if (mRepairSwitchView != null) {
            // Set before the listener is attached, so restoring the stashed state never fires
            // onCheckedChanged.
            mRepairSwitchView.setChecked(mStashRepairSwitch);
            mRepairSwitchView.setOnCheckedChangeListener(this);
        }
        mPassiveDismiss = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (mTurnVoiceCallback != null) {
            // Forwards the new toggle state; this path always passes updateUI as false.
            mTurnVoiceCallback.onRepairSwitch(b, false);
        }
    }


    /**
     * Implemented by the owner: the volume methods receive 0..1 fractions, onRepairCheckable gates
     * the toggle and its look, and onRightConfirmClick gets the final switch state plus a changed
     * flag.
     */
    public interface TurnVoiceCallback {

        void onOriginVolume(float originVolumePercent);

        void onAccompanyVolume(float accompanyVolumePercent);

        void onRepairSwitch(boolean repairSwitch, boolean updateUI);

        void onRepairClick(boolean repairCheckable);

        boolean onRepairCheckable();

        void onRightConfirmClick(boolean repairSwitch, boolean change);

    }

}
