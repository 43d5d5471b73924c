/*
 * Supplies the cartoon-style behaviour of the capture screen through the CaptureView contract.
 * onPluginLoaded stores the activity and plugin host, bindEffectTools stores the capture
 * controller, and setRecordingEnabled sets the flag that canCapture returns. Most Boolean hooks
 * act only while that flag is set, and they return true only then. A guide dialog is created
 * lazily, shown by resetLayout, and torn down by pause and release. Sticker selection re-encodes
 * the chosen video into a draft file. The merge progress bar is driven in two stages:
 * onFilterChanged fills 0–30 and the export callback fills 30–100.
 */
package com.baidu.ugc.cartoon2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.baidu.ugc.UgcSdk
import com.baidu.ugc.arch.frame.ContractHolder
import com.baidu.ugc.capture.manager.CachePaths
import com.baidu.ugc.capture.config.RecordViewConfig
import com.baidu.ugc.beauty.panel.FilterDialogController
import com.baidu.ugc.beauty.panel.StickerExposePanel
import com.baidu.ugc.bean.MusicData
import com.baidu.ugc.capture.CaptureView
import com.baidu.ugc.cartoon.CartoonVideoProduceActivity
import com.baidu.ugc.cartoon.draft.CartoonDraft
import android.text.TextUtils
import com.baidu.ugc.drafs.model.VideoDraftBean
import com.baidu.ugc.gles.render.GenFilterVideoListener
import com.baidu.ugc.gles.render.VideoExporter
import com.baidu.ugc.plugin.CaptureState
import com.baidu.ugc.plugin.holder.PositionHolder
import com.baidu.ugc.record.DrawableResources
import com.baidu.ugc.record.RecordManager
import com.baidu.ugc.record.StringResources
import com.baidu.ugc.schemelaunch.CartoonProduceLauncher
import com.baidu.ugc.schemematcher.been.CartoonSchemeData
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity
import com.baidu.ugc.ui.dialog.GuideVideoDialog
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
import com.baidu.ugc.utils.MainHandler
import com.baidu.ugc.utils.PrefUtils
import com.baidu.ugc.utils.ResUtils
import com.baidu.ugc.utils.ToastUtils
import java.io.File

class CaptureViewImpl : CaptureView {
    /**
     * Set by onPluginLoaded and cleared by release. The dialog listeners read this field when they
     * fire, so after release they do nothing.
     */
    private var captureActivity: UgcVideoCaptureActivity? = null
    /**
     * Receives the PositionHolder dispatches from hideTools and bindAllViews. It stays null until
     * onPluginLoaded, and release does not clear it.
     */
    private var pluginHost: ContractHolder<CaptureState>? = null
    /**
     * Set only by bindEffectTools. It is used by the null-view fallbacks in onPreviewClick and
     * setThumbnail; initModules uses its own parameter instead.
     */
    private var recordModule: VideoCaptureController? = null
    /**
     * Null until createDialog runs. Both pause and release reset it to null, so the next
     * resetLayout builds a new dialog.
     */
    private var cartoonDialog: GuideVideoDialog? = null
    /**
     * Starts false, so every gated hook returns false until setRecordingEnabled(true) is called.
     */
    private var enabled = false

    /**
     * Builds the dialog only while the field is null. If captureActivity is still null, no dialog
     * is made, no listeners are attached, and the later show call is skipped.
     */
    private fun createDialog() {
        if (cartoonDialog == null) {
            cartoonDialog = captureActivity?.let { GuideVideoDialog(it) }
            cartoonDialog?.setOnNextListener(object : GuideVideoDialog.OnNextListener {
                override fun onNext() {
                    // Next starts the cartoon recording with true. isRecording passes false for a
                    // returning user.
                    captureActivity?.startAcgRecord(true)
                }
            })
            cartoonDialog?.setOnDismissListener {
                captureActivity?.refreshAlbumGuide()
            }
        }
    }

    /**
     * When enabled, hands the picked video path and the music (serialized to JSON) to the cartoon
     * producer, tagged with this page as the previous tag. It returns true even when activity is
     * null and nothing launches.
     */
    override fun onMusicPicked(
        activity: UgcVideoCaptureActivity?,
        path: String?,
        musicData: MusicData?
    ): Boolean {
        if (canCapture()) {
            activity?.run {
                CartoonProduceLauncher.launchCartoonProduce(
                    this, CartoonSchemeData().setVideoPath(path)
                        .setMusicJson(MusicData.toJSON(musicData))
                        .setUploadVideoType(2)
                        .setPageStatus(1)
                        .setPageFrom(CartoonVideoProduceActivity.FROM_MULTI_MEDIA_EDIT)
                        .setPreTab("video_record")
                        .setPreTag(pageType)
                )
            }
            return true
        }
        return false
    }

    /**
     * setImageResource returns Unit, so the elvis fallback runs only when previewView is null. It
     * then applies a config whose width carries the sticker drawable id, and only if
     * defaultCartoonSticker is non-null.
     */
    override fun onPreviewClick(
        previewView: SimpleDraweeView?,
        defaultCartoonSticker: Int?
    ): Boolean {
        if (canCapture()) {
            previewView?.setImageResource(DrawableResources.ic_record_cartoon_tiezhi)
                ?: defaultCartoonSticker?.run {
                    RecordViewConfig().apply { width = DrawableResources.ic_record_cartoon_tiezhi }.run {
                        recordModule?.applyConfig(this)
                    }
                }
            return true
        }
        return false
    }

    /**
     * Dispatches a PositionHolder with value 3 to the plugin host. Nothing happens if the host is
     * not set yet.
     */
    override fun hideTools() {
        PositionHolder().apply { value = 3 }.also {
            pluginHost?.dispatch(it)
        }
    }

    /**
     * Acts only on a dialog that already exists; it never creates one.
     */
    override fun showTools() {
        cartoonDialog?.showCover()
    }

    override fun bindEffectTools(recordModule: VideoCaptureController?) {
        this.recordModule = recordModule
    }

    /**
     * Writes the cartoon-mode flags (video on; photo, moment and the extra video view off) plus a
     * tip string. It returns true even when bundle is null.
     */
    override fun restoreState(bundle: Bundle?): Boolean {
        if (canCapture()) {
            bundle?.run {
                putBoolean("video", true)
                putBoolean("photo", false)
                putBoolean("moment", false)
                putBoolean("show_more_video_view", false)
                putBoolean("is_cartoon", true)
                putString("tips", ResUtils.getString(StringResources.cartoon_local_video_tip))
            }
            return true
        }
        return false
    }

    override fun onDraftSaved(bean: VideoDraftBean?, tempSavePath: String?): Boolean {
        if (canCapture()) {
            // Stores a fresh draft whose only field set here is the origin video path, serialized
            // to JSON into the bean.
            CartoonDraft().also { cartoonDraft ->
                cartoonDraft.originVideoPath = tempSavePath
                bean?.setCartoonData(cartoonDraft.toJson())
            }
            return true
        }
        return false
    }

    /**
     * Fills the first stage of the progress bar. The index is scaled by 0.3 and truncated, e.g. 55
     * becomes 16 and 100 becomes 30, which leaves 30–100 for GenFilterCallback.
     */
    override fun onFilterChanged(progressController: MergeProgressController?, index: Int?): Boolean {
        if (canCapture()) {
            index?.run {
                progressController?.setProgress((0.3 * this).toInt())
            }
            return true
        }
        return false
    }

    override fun showCover(cartoonAlbumView: SimpleDraweeView?): Boolean {
        if (canCapture()) {
            cartoonAlbumView?.setImageResource(DrawableResources.ugc_capture_record_cartoon_album_selector)
            return true
        }
        return false
    }

    /**
     * Swaps the delete and finish buttons to their cartoon selectors; either view may be null
     * independently.
     */
    override fun updateFlashIcons(deleteBtn: ImageView?, finishBtn: ImageView?): Boolean {
        if (canCapture()) {
            deleteBtn?.setImageResource(DrawableResources.ugc_capture_record_cartoon_delete_selector)
            finishBtn?.setImageResource(DrawableResources.ugc_capture_record_cartoon_finish_selector)
            return true
        }
        return false
    }

    /**
     * The recordModule parameter shadows the field, so every call here goes to the passed
     * controller. A single propertyMap is reused, which means each later applyConfig also re-sends
     * the earlier height value.
     */
    override fun initModules(
        recordModule: VideoCaptureController?,
        recordManager: RecordManager?,
        cartoonTipLayout: RelativeLayout?,
        cartoonTipTv: Int?,
        businessContainer: CaptureBottomTabBar?,
        buttonContainer: Int?,
        haveThumb: Boolean,
        imgThumb: SimpleDraweeView?
    ): Boolean {
        if (canCapture()) {
            val propertyMap = RecordViewConfig()
            recordManager?.setDebug(true)

            // 默认不展示主屏静态贴纸
            if (cartoonTipLayout != null) {
                recordModule?.setStickerVisibility(View.GONE)
            } else cartoonTipTv?.run {
                propertyMap.height = View.GONE
                recordModule?.applyConfig(propertyMap)
            }

            // 需要时打开动漫风贴纸
            UgcSdk.getInstance().startData.run {
                // The sticker is shown only if the start data's cameraBtns list contains
                // "comic_sticker", which overrides the GONE set just above. Example: layout null
                // and tipTv set gives applyConfig with height GONE, then with VISIBLE.
                cameraBtns?.takeIf { it.size > 0 }?.takeIf { it.contains("comic_sticker") }
                    ?.run {
                        if (cartoonTipLayout != null) {
                            recordModule?.setStickerVisibility(View.VISIBLE)
                        } else cartoonTipTv?.run {
                            propertyMap.height = View.VISIBLE
                            recordModule?.applyConfig(propertyMap)
                        }
                    }
            }

            // Assigning visibility yields Unit, so the buttonContainer fallback runs only when
            // businessContainer is null. The rotation it sets is sent together with whatever
            // height was set above.
            businessContainer?.run {
                visibility = View.GONE
            } ?: buttonContainer?.run {
                propertyMap.rotation = View.GONE
                recordModule?.applyConfig(propertyMap)
            }
            // Without a thumbnail, the album background drawable is shown as a placeholder.
            if (haveThumb.not()) {
                imgThumb?.setImageResource(DrawableResources.album_bg)
            }
            return true
        }
        return false
    }

    override fun resetLayout() {
        // Creates the dialog on first use or after pause/release, then shows it.
        createDialog()
        cartoonDialog?.show()
    }

    /**
     * Same null-view fallback as onPreviewClick, but the config is applied without needing a
     * default sticker id.
     */
    override fun setThumbnail(thumbView: SimpleDraweeView?) {
        thumbView?.setImageResource(DrawableResources.ic_record_cartoon_tiezhi)
            ?: RecordViewConfig().apply { width = DrawableResources.ic_record_cartoon_tiezhi }.run {
                recordModule?.applyConfig(this)
            }
    }

    /**
     * Not gated by canCapture. It returns true whenever the SDK holds non-empty cartoon data. If
     * the preference set in bindAllViews is present, recording starts directly; otherwise the
     * guide dialog is shown.
     */
    override fun isRecording(): Boolean {
        if (!TextUtils.isEmpty(UgcSdk.getInstance().cartoonData)) {
            if (PrefUtils.getBooleanWithDefault("key_has_click_preview_cartoon", false))
                captureActivity?.startAcgRecord(false)
            else
                resetLayout()
            return true
        }
        return false
    }

    override fun release() {
        // Disables first so gated hooks return false during teardown. hideTools still dispatches,
        // because pluginHost is kept.
        setRecordingEnabled(false)
        hideTools()
        // The player is released before the reference is dropped, because nothing can reach it
        // afterwards.
        cartoonDialog?.releasePlayer()
        cartoonDialog = null
        captureActivity = null
        recordModule = null
    }

    /** A tap on the preview closes the cartoon guide (its player stops with it). */
    override fun onPreviewTap() {
        if (canCapture()) {
            cartoonDialog?.dismiss()
        }
    }

    /** In the background the guide video stops playing; it is built again when needed. */
    override fun pause() {
        cartoonDialog?.dismiss()
        cartoonDialog?.releasePlayer()
        cartoonDialog = null
    }

    override fun setRecordingEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Switches the capture screen into cartoon mode. It sets the controller's auxiliary mode and
     * anime time limit, flags the tool views as cartoon, resets the filter to none, and hides the
     * creator entry, album hints, bottom tabs and expose panel.
     */
    override fun bindAllViews(
        ugcVideoCaptureActivity: UgcVideoCaptureActivity,
        pageTag: String,
        recordModeller: VideoCaptureController?,
        toolsView: EffectToolsView?,
        topControlView: CaptureHeaderToolsView?,
        scMakeup: FilterDialogController?,
        llOapGuide: CreatorCenterContainer?,
        toseAlbumCartoonHintTv: AlbumGuideTextView?,
        imgThumb: RecordPreviewContainer?,
        businessContainer: CaptureBottomTabBar?,
        scOapExposePanel: StickerExposePanel?,
        isAcgPreviewEnter: Boolean,
        headBarView: HeadBarView?,
        stickerDialog: StickerDialog?,
        tvStickerTips: StickerImageTextGuideView?
    ) {
        recordModeller?.run {
            updateAuxiliaryMode(true)
            // The limit comes from the anime config in start data; startData is read here without
            // a null check.
            setMaxDuration(UgcSdk.getInstance().startData.mAnimeConfEnity.videoTimeLimit)
            refreshRecordButton(false)
        }

        toolsView?.run {
            setIsCartoonRecord(true)
        }
        topControlView?.run {
            setIsCartoonRecord(true)
        }
        scMakeup?.run {
            onFilterSelected(null, false, 0)
        }

        // 隐藏创造中心入口
        llOapGuide?.run {
            setDisplay(View.GONE)
            setDisabled(true)
        }

        // 关闭专辑封面引导、关闭专辑封面拖拽入口
        toseAlbumCartoonHintTv?.setVisibility(View.GONE)
        imgThumb?.run {
            setFollowControlVisible(false)
        }

        // 隐藏底部 Tab 栏
        businessContainer?.run {
            visibility = View.GONE
        }

        scOapExposePanel?.run {
            setSuspended(true)
            updateVisibility(false)
        }

        // 贴纸图文引导未显示时才派发状态
        if (tvStickerTips?.visibility != View.VISIBLE) {
            // Value 1 is dispatched only when the sticker tip view is absent or not VISIBLE.
            PositionHolder().apply { value = 1 }.also {
                pluginHost?.dispatch(it)
            }
        }

        if (isAcgPreviewEnter) {
            // Recorded so that later isRecording calls skip the guide dialog and start recording
            // directly.
            PrefUtils.putBoolean("key_has_click_preview_cartoon", true)
        }

        // 动漫风顶部按钮
        headBarView?.run {
            setCloseImgId(DrawableResources.ic_record_topbar_cartoon_bigclose)
            setSwitchCameraImgId(DrawableResources.ic_record_cartoon_reverse)
            // The camera-switch button gets the cartoon icon but is disabled.
            setSwitchCameraEnabled(false)
        }

        // Only cartoon data equal to the string "3" keeps the default sticker. Otherwise the
        // sticker is cleared through the activity at once, again 500 ms later via ClearStickerTask
        // on the main handler, and in the dialog.
        if (UgcSdk.getInstance().cartoonData == 3.toString()) {
            stickerDialog?.applyDefaultSticker()
        } else {
            ugcVideoCaptureActivity.onStickerPicked(null)
            MainHandler.getInstance().postDelayed(ClearStickerTask(recordModeller), 500)
            stickerDialog?.clearDefaultSticker()
        }

        // Accessory mode is set and stickers reloaded after the default sticker was applied or
        // cleared above.
        stickerDialog?.run {
            setAccessoryMode(true)
            reloadStickers()
        }
        ugcVideoCaptureActivity.reportReset()
        ugcVideoCaptureActivity.reportAccessSuccess()
    }

    override fun onStickerSelected(
        recordModeller: VideoCaptureController?,
        activity: UgcVideoCaptureActivity?,
        progressController: MergeProgressController?,
        newPath: String?
    ): Boolean {
        if (canCapture()) {
            // The output goes to the current session's draft directory, named front_ plus the
            // current millisecond time, so each call writes a new file.
            val cartoonFront =
                File(CachePaths.getDraftDir(CachePaths.getSessionId()), "front_${System.currentTimeMillis()}.mp4")
            VideoExporter(activity, newPath, cartoonFront.absolutePath).run {
                // Defaults are 540x960 with bitrate factor 4, giving 540*960*4 = 2,073,600.
                var w = 540
                var h = 960
                var hipRatio = 4 // 默认码率系数
                // The startData null check guards each config read. A positive max size replaces
                // the width, and the height becomes width*1.7777778 truncated, e.g. 720 gives
                // 1280.
                if (UgcSdk.getInstance().startData != null &&
                    UgcSdk.getInstance().startData.mAnimeConfEnity.uploadVideoMaxSize > 0
                ) {
                    w = UgcSdk.getInstance().startData.mAnimeConfEnity.uploadVideoMaxSize
                    h = (w * 1.7777778f).toInt()
                }
                if (UgcSdk.getInstance().startData != null &&
                    UgcSdk.getInstance().startData.mAnimeConfEnity.uploadVideoBitrateQuality > 0
                ) {
                    hipRatio = UgcSdk.getInstance().startData.mAnimeConfEnity.uploadVideoBitrateQuality
                }
                setVideoSize(w, h)
                // With width 720 and factor 4 from config, the bitrate is 720*1280*4 = 3,686,400.
                setBitRate(w * h * hipRatio)
                setGenFilterVideoListener(GenFilterCallback(progressController, recordModeller, newPath))
                startGenFilterVideo()
            }
            // Returns true once the export is started; success or failure is reported through
            // GenFilterCallback, not through this return value.
            return true
        }
        return false
    }

    override fun onPluginLoaded(
        ugcVideoCaptureActivity: UgcVideoCaptureActivity,
        pluginHost: ContractHolder<CaptureState>?
    ) {
        // Must run before createDialog and the dispatch paths, which otherwise see null and do
        // nothing.
        this.captureActivity = ugcVideoCaptureActivity
        this.pluginHost = pluginHost
    }

    override fun updateLottieState(checkIcon: ImageView?, btnStart: ApsLottieAnimationView?): Boolean {
        if (canCapture()) {
            checkIcon?.setImageResource(DrawableResources.ugc_capture_record_cartoon_start_uncheck)
            btnStart?.setImageResource(DrawableResources.ugc_capture_record_cartoon_start_checked)
            return true
        }
        return false
    }

    override fun hasDraft(bean: VideoDraftBean?): Boolean {
        if (canCapture()) {
            // Attaches a draft serialized with no origin path, unlike onDraftSaved.
            bean?.setCartoonData(CartoonDraft().toJson())
            return true
        }
        return false
    }

    override fun isDialogShowing(progressController: MergeProgressController?): Boolean {
        if (canCapture()) {
            // Only the merging tip text is set here; the progress value comes from onFilterChanged
            // and GenFilterCallback.
            progressController?.setTipsText(StringResources.ugc_cartoon_video_merging)
            return true
        }
        return false
    }

    override fun canCapture(): Boolean {
        return enabled
    }

    /**
     * Not gated by canCapture. It acts only while the controller reports isExtWorking and applies
     * the same cartoon icons as bindAllViews, but leaves the camera-switch enabled state
     * untouched.
     */
    override fun layoutHeader(
        recordModeller: VideoCaptureController?,
        closeBtnImg: HeadBarView?,
        topControlView: EffectToolsView?
    ) {
        recordModeller?.run {
            if (isExtWorking) {
                closeBtnImg?.run {
                    setCloseImgId(DrawableResources.ic_record_topbar_cartoon_bigclose)
                }
                closeBtnImg?.run {
                    setSwitchCameraImgId(DrawableResources.ic_record_cartoon_reverse)
                }
                topControlView?.run {
                    setIsCartoonRecord(true)
                }
            }
        }
    }

    /**
     * Carries the progress controller, the capture controller and the source path into the export
     * listener.
     */
    private class GenFilterCallback(
        private val progressController: MergeProgressController?,
        private val recordModeller: VideoCaptureController?,
        private val newPath: String?
    ) : GenFilterVideoListener {
        override fun onGenFilterVideoSuccess(cartoonPath: String) {
            progressController?.removeProgressView()
            // Passes both the source path and the newly generated cartoon path to the controller.
            recordModeller?.onRecordingFinished(newPath, cartoonPath)
        }

        override fun onGenFilterVideoProgress(progress: Int) {
            // Maps export progress 0–100 onto 30–100, e.g. 50 becomes 35+30 = 65, continuing from
            // where onFilterChanged stopped.
            progressController?.setProgress((0.7 * progress).toInt() + 30)
        }

        /**
         * Takes no action, so the progress view is left as is.
         */
        override fun onGenFilterVideoAbort() {
        }

        /**
         * Removes the progress view and shows a fixed error toast; errCode and err are not shown
         * to the user.
         */
        override fun onGenFilterVideoFail(errCode: Int, err: String) {
            progressController?.removeProgressView()
            ToastUtils.showToast(StringResources.ugc_cartoon_front_recode_error)
        }
    }

    /**
     * Posted with a 500 ms delay by bindAllViews; it clears the controller's sticker by applying
     * null.
     */
    private class ClearStickerTask(
        private val recordModeller: VideoCaptureController?
    ) : Runnable {
        override fun run() {
            recordModeller?.applySticker(null)
        }
    }

}
