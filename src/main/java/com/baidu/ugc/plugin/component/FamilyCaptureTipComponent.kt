/*
 * Places and colours a capture box and a guide view over the preview in response to store
 * messages. onCreate subscribes to the store, and createView inflates the layout and keeps both
 * views. Result code 2014 shows both views with the fail image and starts listening to global
 * layouts on the root view. 2018 shows them with the success or fail image, chosen by displayFlag,
 * and 2020 hides them. Each time the root view's height changes, both top margins are recomputed
 * from fractions of that height. onDestroy resets the stored height and removes the listener.
 */
package com.baidu.ugc.plugin.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.baidu.ugc.arch.UiComponent
import com.baidu.ugc.arch.frame.ContractHolder
import com.baidu.ugc.arch.frame.Subscriber
import com.baidu.ugc.plugin.CaptureState
import com.baidu.ugc.plugin.holder.CaptureMessage
import com.baidu.ugc.record.DrawableResources
import com.baidu.ugc.record.LayoutResources
import com.baidu.ugc.record.RecordResourceIds
import com.baidu.ugc.record.ViewIds
import com.baidu.ugc.utils.ResourceReader
import com.baidu.ugc.utils.ScreenUtils

class FamilyCaptureTipComponent : UiComponent(), Subscriber<CaptureState>,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Fractions of the screen height. The box's top margin is their midpoint times the height,
     * minus half of ds518 in pixels. The guide's top margin is END_Y times the height plus ds44.
     */
    private val START_Y = 0.11994003f
    private val END_Y = 0.6401799f

    private var mCaptureBoxIV: ImageView? = null

    private var mCaptureGuideView: View? = null

    private var mStore: ContractHolder<CaptureState>? = null
    private var mReqCodeArFamilyKey = 0
    /**
     * -1 can never equal a real view height, so the first onGlobalLayout after subscribing always
     * positions the views.
     */
    private var mScreenHeight = -1
    private var inflate: View? = null
    private var mContentView: ViewGroup? = null

    override fun onCreate() {
        super.onCreate()
        mStore = manager.getStore()
        mStore?.subscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the height lets a later layout pass reposition the views as if for the first
        // time.
        mScreenHeight = -1
        mContentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }


    override fun createView(): View {
        val inflate = LayoutInflater.from(context).inflate(
                LayoutResources.ugc_family_tip,
                null
        )
        mCaptureBoxIV = inflate.findViewById(ViewIds.family_capture_box)
        mCaptureGuideView = inflate.findViewById(ViewIds.family_capture_guide)
        this.inflate = inflate
        return inflate
    }

    override fun subscribe(contractState: CaptureState) {
        val action = contractState.state
        if (action is CaptureMessage) {
            when (action.resultCode) {
                2014 -> {
                    setIsFamilyUploadMode(true, 1)
                }
                2018 -> setFamilyCaptureView(action.displayFlag, View.VISIBLE)
                2020 -> setFamilyCaptureView(false, View.GONE)
            }
        }
    }

    fun setFamilyCaptureView(succ: Boolean, visibility: Int) {
        if (visibility == View.GONE) {
            mCaptureBoxIV?.visibility = View.GONE
            mCaptureGuideView?.visibility = View.GONE
        } else {
            mCaptureBoxIV?.visibility = View.VISIBLE
            mCaptureGuideView?.visibility = View.VISIBLE
            // The success flag only picks the image. Visibility is set the same way for both
            // images.
            if (succ) {
                mCaptureBoxIV?.setImageResource(DrawableResources.family_capture_box_succ)
            } else {
                mCaptureBoxIV?.setImageResource(DrawableResources.family_capture_box_fail)
            }
        }
    }

    fun setIsFamilyUploadMode(mIsFamilyUploadMode: Boolean, reqCodeArFamilyKey: Int) {
        mReqCodeArFamilyKey = reqCodeArFamilyKey
        setFamilyCaptureView(false, View.VISIBLE)

        // Needs createView to have run first, or inflate is null and no listener is added. The
        // root view stands for the whole screen when measuring height.
        mContentView = inflate?.rootView as ViewGroup?
        if (mIsFamilyUploadMode) {
            mContentView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        } else {
            mContentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }

    override fun onGlobalLayout() {
        // Setting layoutParams requests another layout pass. Without this height check, every pass
        // would set the params again.
        if (mScreenHeight != mContentView?.height) {
            mScreenHeight = mContentView?.height!!
            setCaptureViewPosition()
        }
    }

    private fun setCaptureViewPosition() {
        // Falls back to the screen height while the root view has not been measured, for example
        // when its height is still 0.
        val screenHeight: Int = if (mScreenHeight > 0) mScreenHeight else ScreenUtils.getScreenHeight()
        val captureBoxParams = mCaptureBoxIV?.layoutParams as ViewGroup.MarginLayoutParams
        // Example: with a height of 2000, (0.11994003 + 0.6401799) × 2000 = 1520.24. ds518 in
        // pixels is subtracted, the result is truncated to an Int, and then halved.
        captureBoxParams.topMargin = ((START_Y + END_Y) * screenHeight - ResourceReader.getDimensionPixelSize(RecordResourceIds.ds518)).toInt() / 2
        mCaptureBoxIV?.layoutParams = captureBoxParams
        val guideParams = mCaptureGuideView?.layoutParams as ViewGroup.MarginLayoutParams
        // Example: 0.6401799 × 2000 = 1280.36, which truncates to 1280, and the ds44 pixel size is
        // added to that.
        guideParams.topMargin = (END_Y * screenHeight).toInt() + ResourceReader.getDimensionPixelSize(RecordResourceIds.ds44)
        mCaptureGuideView?.layoutParams = guideParams
    }
}
