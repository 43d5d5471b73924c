/*
 * Bottom sheet of music actions: exit, change, clip and cancel. A tap on exit, change or clip goes
 * to an ImusicEventListener and then closes the sheet; cancel only closes it. Views are built in
 * onCreate, which Dialog runs on the first show. So hideClipMusicItem and hideExitMusicItem only
 * take effect when called before that first show. The flags are read once and never cleared.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.ugc.R;

public class MusicBottomDialog extends Dialog implements View.OnClickListener {

    private View mClipView;
    private View mExitMusicView;

    private View mChangeMusicView;

    private View mCancelView;

    private ImusicEventListener mListener;

    /**
     * Read only in initView; setting either flag after the views exist changes nothing on screen.
     */
    private boolean isHideClipMusicItem;
    private boolean isHideExitMusicItem;


    public MusicBottomDialog(Context context) {
        super(context, R.style.ugc_capture_bottom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_capture_music_bottom_layout);
        setCanceledOnTouchOutside(true);
        //此处可以修改dialog的一些属性
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.ugc_capture_dialog_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // MATCH_PARENT width with bottom gravity stretches the sheet across the bottom edge of the
        // screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        initView();
    }

    private void initView() {
        mExitMusicView = findViewById(R.id.ugc_capture_exit_music);
        mChangeMusicView = findViewById(R.id.ugc_capture_change_music);
        mCancelView = findViewById(R.id.ugc_capture_cancel);
        mClipView = findViewById(R.id.ugc_capture_clip_music);

        if(isHideClipMusicItem){
            mClipView.setVisibility(View.GONE);
        }

        if(isHideExitMusicItem){
            mExitMusicView.setVisibility(View.GONE);
        }

        mExitMusicView.setOnClickListener(this);
        mChangeMusicView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mClipView.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. Each action item calls the listener when one is set and dismisses
     * either way, so with a null listener every item just closes the sheet.
     */
    @Override
    public void onClick (View view){
        int i = view.getId();
        if (i == R.id.ugc_capture_exit_music) {
            if (mListener != null) {
                mListener.exitMusic();
            }
            dismiss();
        } else if (i == R.id.ugc_capture_change_music) {
            if (mListener != null) {
                mListener.changeMusic();
            }
            dismiss();
        }else if (i == R.id.ugc_capture_clip_music) {
            if (mListener != null) {
                mListener.clipMusic();
            }
            dismiss();
        } else if (i == R.id.ugc_capture_cancel) {
            dismiss();

        }
    }

    /**
     * Must be called before the first show, because the item is hidden only while initView runs.
     */
    public void hideClipMusicItem(){
        isHideClipMusicItem = true;
    }

    public void hideExitMusicItem(){
        isHideExitMusicItem = true;
    }

    /**
     * Optional; without it the action items only close the dialog.
     */
    public void setChangeMusicListener(ImusicEventListener listener) {
        mListener = listener;
    }

    public interface ImusicEventListener {
        void exitMusic();
        void changeMusic();
        void clipMusic();
    }

}
