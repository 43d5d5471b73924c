/*
 * Drives the karaoke part of a video preview screen, and its state is carried across a publish
 * preview screen opened on top of it. attach binds the activity and bindRecordButton wires the
 * album button. After that, bindDraft parses the draft's k-song data, sets up the page and may
 * start an automatic voice repair. startRepair builds a reused KSongRepairDialog, whose callbacks
 * switch the playback audio and write the repair result back into the draft through
 * saveKSongToDraft. When attached to the publish preview, the presenter saves its fields aside and
 * starts blank; release then restores them.
 */
package com.baidu.ugc.ksong;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.preview.view.GroupTertiarySpec;
import com.baidu.ugc.beauty.panel.PreviewToolbarController;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcPublishPreviewAcitivty;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.dialog.KSongRepairDialog;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class KSongPreviewPresenter implements GroupTertiarySpec {

  /**
   * The screen this presenter works on. attach sets it; release clears it, then restores the edit
   * screen's value if one was saved.
   */
  private UgcVideoPreviewActivity previewActivity;
  /**
   * Created by the first startRepair and reused by later calls. Its listener reads this
   * presenter's fields when each callback fires.
   */
  private KSongRepairDialog repairDialog;
  /**
   * Bound by bindRecordButton. Its label is compared with string resources to tell the
   * make-photo-video state from the change-photo state.
   */
  private TextView recordButton;
  private KSongData ksongData;//k歌数据
  /**
   * Created by bindDraft only in hua mode outside the publish preview. Its controls stay disabled
   * until resetPhotoButton enables them.
   */
  private PreviewToolbarController chorusAlbumHelper;
  /**
   * Set by each startRepair call: true for the automatic run from bindDraft and false for one from
   * setAutoRepair. onRepairSuccess reads it.
   */
  private boolean autoRepairPending;
  /** The edit screen's state while the publish preview, opened over it, holds this presenter. */
  private KSongPreviewPresenter screenBelow;

  @Override
  public void attach(UgcVideoPreviewActivity activity, ContractHolder<State> holder) {
    // The publish preview opens over the edit screen: it starts without that screen's state, which
    // its release gives back.
    if (activity instanceof UgcPublishPreviewAcitivty) {
      // Copying this presenter into a separate object and then copying a fresh presenter's nulls
      // over it leaves this one blank. Because ksongData is then null, the hua-mode audio step
      // below is skipped on the publish screen.
      KSongPreviewPresenter editScreen = new KSongPreviewPresenter();
      editScreen.takeStateOf(this);
      takeStateOf(new KSongPreviewPresenter());
      screenBelow = editScreen;
    }
    previewActivity = activity;
    // On other screens this acts only when ksongData is already set; the draft's video path then
    // becomes the k-song audio source.
    if (isKSongHuaMode()) {
      VideoDraftBean draftBean = previewActivity.getCurrentDraftByEntry();
      if (draftBean != null) {
        previewActivity.setKSongAudioPath(draftBean.getVideoPath());
        previewActivity.getKSongAudioController().setActive(true);//打开k歌音频
      }
    }
  }

  @Override
  public boolean hasKSong() {
    return ksongData != null;
  }

  @Override
  public boolean isKSongHuaMode() {
    return hasKSong() && ksongData.isKSongHuaMode;
  }

  @Override
  public void appendReportParams(ArrayList<AbstractMap.SimpleEntry<String, String>> params) {
    // Chorus guests and non-karaoke drafts add nothing. Otherwise hua mode reports type music and
    // other karaoke drafts report mv.
    if (hasKSong() && !isChorusGuest()) {
      params.add(new AbstractMap.SimpleEntry<>("type", isKSongHuaMode() ? "music" : "mv"));//音频合成 或 音视频合成
    }
  }

  /**
   * 如果数据合格,会配置修音逻辑
   */
  @Override
  public void bindDraft(VideoDraftBean draftBean, boolean restored) {
    // A missing draft or an empty k-song string returns early and leaves any earlier ksongData in
    // place. The hasKSong check below guards the parsed result.
    if (draftBean == null || TextUtils.isEmpty(draftBean.getKSong())) {
      return;
    }
    ksongData = KSongData.parse(draftBean.getKSong());
    if (hasKSong()) {
      ((BaseActivity) previewActivity).setPageType("karaoke_preview");//统计修改页面tag
      if (previewActivity.getMusicView() != null) {
        previewActivity.getMusicView().setTextAndIcon(DrawableIds.ic_record_turn_voice,
            ResUtils.getString(StringRes.ugc_k_song_turn_voice));
      }
      // enterPreviewMode runs only when the global UgcConfig.entryType is 2.
      if (UgcConfig.entryType == 2) {
        previewActivity.enterPreviewMode();
      }

      // No automatic repair runs when restored is true, so reopening a draft does not start
      // another one.
      if (ksongData.isCanAutoRepair() && !restored) {
        startRepair(true);
      }
      // recordButton is bound by bindRecordButton, which the screen calls right after attach.
      if ((!(previewActivity instanceof UgcPublishPreviewAcitivty)) && isKSongHuaMode()) {
        recordButton.setVisibility(View.VISIBLE);
        previewActivity.getPreviewContainer().setForeground(ResUtils.getDrawable(DrawableIds.bg_ksong_huatong_mode));
        chorusAlbumHelper = new PreviewToolbarController(previewActivity);
        chorusAlbumHelper.setControlsEnabled(false);
        chorusAlbumHelper.hideBeautyLayout();
        previewActivity.reportOtherKey("display", "make_karaoke_album", null);
      }
      // The music view's visibility follows the activity's isMusicViewShown.
      if (previewActivity.getMusicView() != null) {
        previewActivity.getMusicView()
            .setVisibility(previewActivity.isMusicViewShown() ? View.VISIBLE : View.GONE);
      }
    }
  }

  @Override
  public void bindRecordButton() {
    // The click handler opens the local album for photos only, with request code 8. It passes the
    // max count and the current selection count, which is 0 when getSelectedPhotos is null.
    recordButton = (TextView) previewActivity.findViewById(ResourceIds.ksong_audio_record_button);
    recordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("pretag", ((BaseActivity) previewActivity).getPageType());
        bundle.putBoolean("video", false);
        bundle.putBoolean("photo", true);
        bundle.putBoolean("moment", false);
        bundle.putBoolean("show_more_video_view", false);
        bundle.putInt("key_max_selected_count", previewActivity.getMaxSelectedCount());
        int selectedItems = previewActivity.getSelectedPhotos() != null ? previewActivity.getSelectedPhotos().size() : 0;
        LocalAlbumLauncher.launchLocalAlbum(previewActivity.getActivity(), new LocalAlbumSchemeData()
                .setPreTab(((BaseActivity) previewActivity).getPageSource())
                .setPreLoc(((BaseActivity) previewActivity).getPageTag())
                .setTabType("photo")
                .setKeySelectedCount(selectedItems)
                .setPageFrom("page_from_preview")
                .setRequestCode(8),
            bundle);
        // The label shows which action was clicked. Once resetPhotoButton has set the change-photo
        // text, clicks report change_photo; otherwise they report make_karaoke_album.
        if (recordButton != null && TextUtils.equals(recordButton.getText().toString(),
            previewActivity.getResources().getString(StringRes.ugc_ksong_change_photo))) {
          previewActivity.reportOtherKey("click", "change_photo", null);
        } else {
          previewActivity.reportOtherKey("click", "make_karaoke_album", null);
        }
      }
    });
  }

  @Override
  public void setRecordButtonVisible(boolean visible) {
    if (recordButton == null) {
      return;
    }
    // Only hua mode can show the button; in every other case it is hidden whatever visible says.
    if (isKSongHuaMode()) {
      if (visible) {
        recordButton.setVisibility(View.VISIBLE);
      } else {
        recordButton.setVisibility(View.GONE);
      }
    } else {
      recordButton.setVisibility(View.GONE);
    }
  }

  /**
   * 重置录制按钮
   */
  @Override
  public void resetPhotoButton() {
    // Turns back on the toolbar controls that bindDraft disabled.
    if (chorusAlbumHelper != null) {
      chorusAlbumHelper.setControlsEnabled(true);
    }
    if (recordButton != null) {
      // display change_photo is reported only while the label still reads make-photo-video. The
      // first reset therefore reports it, and later resets, which find the change-photo label, do
      // not.
      if (TextUtils.equals(recordButton.getText().toString(),
          previewActivity.getResources().getString(StringRes.ugc_ksong_make_photo_video))) {
        //如果是制作音视频
        previewActivity.reportOtherKey("display", "change_photo", null);
      }
      recordButton.setText(
          previewActivity.getResources().getString(StringRes.ugc_ksong_change_photo));
    }
  }

  @Override
  public void onDestroy() {
    // Only the dialog is torn down here; the fields stay set until release.
    if (repairDialog != null) {
      repairDialog.onDestroy();
    }
  }

  @Override
  public void release() {
    // Clears every field. If this presenter was attached to a publish preview, it then copies back
    // the edit screen's saved state, including that state's own screenBelow; otherwise it stays
    // blank with previewActivity null.
    ksongData = null;
    repairDialog = null;
    recordButton = null;
    chorusAlbumHelper = null;
    previewActivity = null;
    autoRepairPending = false;
    if (screenBelow != null) {
      takeStateOf(screenBelow);
    }
  }

  /**
   * Copies all seven fields by reference, so both presenters then point at the same dialog, button
   * and data objects.
   */
  private void takeStateOf(KSongPreviewPresenter other) {
    ksongData = other.ksongData;
    repairDialog = other.repairDialog;
    recordButton = other.recordButton;
    chorusAlbumHelper = other.chorusAlbumHelper;
    previewActivity = other.previewActivity;
    autoRepairPending = other.autoRepairPending;
    screenBelow = other.screenBelow;
  }

  /**
   * 创建修音dialog实例对象
   */
  public void startRepair(final boolean autoRepair) {
    autoRepairPending = autoRepair;
    if (repairDialog == null) {
      repairDialog = new KSongRepairDialog(previewActivity, previewActivity.getDialogContainer());
      repairDialog.setKSongRepairDialogListener(new KSongRepairDialog.KSongRepairDialogListener() {
        @Override
        public void onRepairSuccess(String path) {
          previewActivity.setKSongAudioPath(path);
          previewActivity.getKSongAudioController().setActive(true);//打开k歌音频
          if (ksongData != null) {
            ksongData.mRepairedLocalAudioPath = path;
            saveKSongToDraft();
          }
          if (autoRepairPending) {
            previewActivity.updateHotMusicRepair(true);
          }
        }

        @Override
        public void onKsongRepairCancel() {
          // Cancel and failure both turn repair off, store 2 under auto_repair (the same value
          // setAutoRepair(false) writes) and save the draft.
          if (ksongData != null) {
            ksongData.mIsOpenRepair = false;
            PreferenceUtils.putInt("auto_repair", 2);
            saveKSongToDraft();
          }
        }

        @Override
        public void onDismiss() {
          // The screen's repair indicator follows whatever mIsOpenRepair holds after success,
          // cancel or failure.
          previewActivity.updateHotMusicRepair(ksongData.mIsOpenRepair);
        }

        @Override
        public void onNetErrorRetry() {

        }

        @Override
        public void onRepairFail(int type, String reason) {
          if (ksongData != null) {
            ksongData.mIsOpenRepair = false;
            PreferenceUtils.putInt("auto_repair", 2);
            saveKSongToDraft();
          }
        }

        @Override
        public void show() {
          previewActivity.onRepairPreview();
        }
      });
    }
    VideoDraftBean draftBean = previewActivity.getCurrentDraftByEntry();
    // The dialog is shown only when both k-song data and a current draft exist. Repaired audio
    // goes in the draft video's folder; for example, /d/v.mp4 gives /d.
    if (ksongData != null && draftBean != null) {
      repairDialog.setKSongData(ksongData);
      String draftPath = new File(draftBean.getVideoPath()).getParentFile().getPath();
      repairDialog.setSaveDir(draftPath);
      repairDialog.setVideoPath(draftBean.getVideoPath());
      repairDialog.show();
    }
  }

  @Override
  public boolean hideRepairDialog() {
    // Returns true only when a visible dialog was dismissed, so the caller can tell whether
    // anything was closed.
    if (repairDialog != null && repairDialog.isVisble()) {
      repairDialog.dismiss();
      return true;
    }
    return false;
  }

  @Override
  public boolean canRepair() {
    return hasKSong() && ksongData.isCanRepair();
  }

  public boolean isChorusGuest() {
    return ksongData != null ? ksongData.isChorusGuest() : false;
  }

  @Override
  public boolean restoreRepairAudio() {
    // Uses the repaired audio only if repair is on and the file still exists. The result is false
    // in every case.
    if (hasKSong() && ksongData.mIsOpenRepair
        && FileUtils3.fileExists(ksongData.mRepairedLocalAudioPath)) {
      previewActivity.setKSongAudioPath(ksongData.mRepairedLocalAudioPath);
      previewActivity.getKSongAudioController().setActive(true);//打开k歌音频
    }
    return false;
  }

  @Override
  public void syncRepairSwitch() {
    if (hasKSong()) {
      // Pushes the stored repair switch into the edit dialog; with no k-song data nothing changes.
      previewActivity.getEditDialog().setStashRepairSwitch(ksongData.mIsOpenRepair);
    }
  }

  @Override
  public void onRepairClick(boolean hide) {
    if (!hide && ksongData != null) {
      // At most one toast appears, picked by the first check that fails: k-song type other than 1,
      // then no music score, then no headset. The correction click with type disable is reported
      // even when no toast was shown.
      if (ksongData.mKsongType != 1) {
        ToastUtils.showToast(((MAActivity) previewActivity).getString(StringRes.ugc_repair_chorus_tips),
            2000, 17);
      } else if (!ksongData.hasMusicScore()) {
        ToastUtils.showToast(
            ((MAActivity) previewActivity).getString(StringRes.ugc_repair_without_music_score_tips),
            2000, 17);
      } else if (ksongData.hasMusicScore() && !ksongData.mIsWearHeadset) {
        ToastUtils.showToast(
            ((MAActivity) previewActivity).getString(StringRes.ugc_repair_without_headset_tips),
            2000, 17);
      }
      List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
      params.add(new AbstractMap.SimpleEntry<String, String>("type", "disable"));//不可修音
      previewActivity.reportOtherKey("click", "correction", params);
    }
  }

  @Override
  public void setAutoRepair(boolean enable) {
    // ksongData must be non-null, since both branches and the lines after them dereference it.
    // Enabling reuses an existing repaired file or starts a non-automatic repair; disabling only
    // deactivates the k-song audio.
    if (enable) {
      if (FileUtils3.fileExists(ksongData.mRepairedLocalAudioPath)) {
        previewActivity.setKSongAudioPath(ksongData.mRepairedLocalAudioPath);
        previewActivity.getKSongAudioController().setActive(true);//打开k歌音频
      } else {
        startRepair(false);
      }
    } else {
      if (previewActivity.getKSongAudioController() != null) {
        previewActivity.getKSongAudioController().setActive(false);
      }
    }
    // The flag, the auto_repair preference (1 for on, 2 for off) and the draft JSON are updated at
    // once. If a repair started here later fails, the failure callback sets them back to off.
    ksongData.mIsOpenRepair = enable;
    PreferenceUtils.putInt("auto_repair", enable ? 1 : 2);
    saveKSongToDraft();
  }

  /**
   * Serialises all of ksongData into the current draft and saves it; with no current draft nothing
   * is written.
   */
  private void saveKSongToDraft() {
    VideoDraftBean draftBean = previewActivity.getCurrentDraftByEntry();
    if (draftBean != null) {
      draftBean.setKSong(KSongData.toJson(ksongData));
      DraftManager.getInstance().saveDraftWithMode(draftBean, false);
    }
  }

  @Override
  public void reportClick(boolean clickAsset, String clickName) {
    if (previewActivity == null) {
      return;
    }
    // Only non-karaoke pages report, and only for clicks not on an asset. The report is a music
    // click with type set to clickName.
    if (!hasKSong() && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
      //如果当前页面不是k歌、不是点击组件、上报点击事件
      if (!clickAsset && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
        params.add(new AbstractMap.SimpleEntry<String, String>("type", clickName));
        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music",
            ((BaseActivity) previewActivity).getPageFrom(), ((BaseActivity) previewActivity).getPageType(),
            null, ((BaseActivity) previewActivity).getPageSource(),
            ((BaseActivity) previewActivity).getPageId(), UgcSdk.getInstance().getStartData().mPreLoc,
            params);
      }
    }
  }

  @Override
  public boolean isMakePhotoVideoShown() {
    // True only in hua mode while the label still reads make-photo-video. Once resetPhotoButton
    // changes the label, this returns false.
    if (isKSongHuaMode() && recordButton != null) {
      if (TextUtils.equals(recordButton.getText().toString(),
          previewActivity.getResources().getString(StringRes.ugc_ksong_make_photo_video))) {
        return true;
      }
    }
    return false;
  }
}
