/*
 * Declares the UI operations of the video capture screen, which take the activity, controllers and
 * views as arguments rather than holding them. Because it extends Releasable, FeatureRegistry can
 * place its instance, a CaptureViewImpl, in its listeners list next to the other capture
 * components. Most operations return a Boolean, and nearly every parameter is nullable, so an
 * implementation must cope with views or controllers that have not been created yet.
 */
package com.baidu.ugc.capture

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.baidu.ugc.arch.frame.ContractHolder
import com.baidu.ugc.beauty.panel.FilterDialogController
import com.baidu.ugc.beauty.panel.StickerExposePanel
import com.baidu.ugc.bean.MusicData
import com.baidu.ugc.drafs.model.VideoDraftBean
import com.baidu.ugc.plugin.CaptureState
import com.baidu.ugc.record.RecordManager
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity
import com.baidu.ugc.ui.dialog.MergeProgressController
import com.baidu.ugc.ui.dialog.StickerDialog
import com.baidu.ugc.ui.module.CaptureHeaderToolsView
import com.baidu.ugc.ui.module.EffectToolsView
import com.baidu.ugc.ui.module.HeadBarView
import com.baidu.ugc.ui.module.VideoCaptureController
import com.baidu.ugc.ui.widget.AlbumGuideTextView
import com.baidu.ugc.ui.widget.ApsLottieAnimationView
import com.baidu.ugc.ui.widget.CaptureBottomTabBar
import com.baidu.ugc.ui.widget.CreatorCenterContainer
import com.baidu.ugc.ui.widget.RecordPreviewContainer
import com.baidu.ugc.ui.widget.SimpleDraweeView
import com.baidu.ugc.ui.widget.StickerImageTextGuideView

/**
 * 处理UI和UI的交互
 */
interface CaptureView : Releasable {
    fun onMusicPicked(captureActivity: UgcVideoCaptureActivity?, path: String?, data: MusicData?): Boolean
    fun onPreviewClick(videoThumb: SimpleDraweeView?, surplusvideoCount: Int?): Boolean
    fun hideTools()
    fun showTools()
    fun bindEffectTools(it: VideoCaptureController?)
    fun restoreState(savedInstanceState: Bundle?): Boolean
    fun onDraftSaved(draft: VideoDraftBean?, message: String?): Boolean
    fun onFilterChanged(dialogController: MergeProgressController?, filterPosition: Int?): Boolean
    fun showCover(videoThumb: SimpleDraweeView?): Boolean
    fun updateFlashIcons(flashIconOff: ImageView?, flashIconOn: ImageView?): Boolean
    /**
     * Takes the record manager, the layout and bottom bar views, the countdown, the maximum video
     * duration and the karaoke flag in one call; only isKtv is non-null.
     */
    fun initModules(it: VideoCaptureController?, recManager: RecordManager?, progressLayout: RelativeLayout?, countDown: Int?, thumbnailContainer: CaptureBottomTabBar?, maxVideoDuration: Int?, isKtv: Boolean, videoThumb: SimpleDraweeView?): Boolean
    fun resetLayout()
    fun setThumbnail(videoThumb: SimpleDraweeView?)
    fun isRecording(): Boolean
    fun setRecordingEnabled(recordingEnabled: Boolean)
    /**
     * Wires every capture view at once; captureActivity, path and isKtv are the only non-null
     * arguments, so an implementation may rely on them but must check the rest.
     */
    fun bindAllViews(captureActivity: UgcVideoCaptureActivity, path: String, it: VideoCaptureController?, effectTools: EffectToolsView?, captureTools: CaptureHeaderToolsView?, filterDialogController: FilterDialogController?, creatorCenterContainer: CreatorCenterContainer?, videotemplet_text: AlbumGuideTextView?, scalableCameraView: RecordPreviewContainer?, thumbnailContainer: CaptureBottomTabBar?, videofilter: StickerExposePanel?, isKtv: Boolean, videoHead: HeadBarView?, videoSticker: StickerDialog?, videosticker_text: StickerImageTextGuideView?)
    fun onStickerSelected(videoCaptureController: VideoCaptureController?, captureActivity: UgcVideoCaptureActivity?, dialogController: MergeProgressController?, path: String?): Boolean
    /**
     * The activity is non-null here, while the holder carrying the plugin's CaptureState may be
     * absent.
     */
    fun onPluginLoaded(captureActivity: UgcVideoCaptureActivity, videoViewFrameHolder: ContractHolder<CaptureState>?)
    fun updateLottieState(mFlashIconIsOff: ImageView?, videocapture_cameralight_lottie: ApsLottieAnimationView?): Boolean
    fun hasDraft(draftInfo: VideoDraftBean?): Boolean
    fun isDialogShowing(dialogController: MergeProgressController?): Boolean
    fun canCapture(): Boolean
    fun layoutHeader(it: VideoCaptureController?, videoHead: HeadBarView?, effectTools: EffectToolsView?)
    /** A single tap on the camera preview. */
    fun onPreviewTap()
    /** The capture screen pauses (goes to the background). */
    fun pause()
}
