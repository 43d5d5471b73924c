/*
 * Shows short text tips for capture messages and restyles them when family upload mode is on.
 * onCreate subscribes to the store, and createView inflates the single TextView. Result code 2016
 * records whether upload mode is on, so it has to arrive before a 2008 for the style to reflect
 * it. 2008 applies either the upload style or the case style, using displayFlag. 2010 shows the
 * tip text for two seconds, or hides the toast when the text is empty. A flag set while the toast
 * is animating makes other show and hide requests do nothing until the animation ends.
 */
package com.baidu.ugc.plugin.component

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.ugc.arch.UiComponent
import com.baidu.ugc.arch.frame.ContractHolder
import com.baidu.ugc.arch.frame.Subscriber
import com.baidu.ugc.plugin.CaptureState
import com.baidu.ugc.plugin.holder.CaptureMessage
import com.baidu.ugc.record.ColorResources
import com.baidu.ugc.record.DrawableResources
import com.baidu.ugc.record.LayoutResources
import com.baidu.ugc.record.RecordResourceIds
import com.baidu.ugc.utils.ResourceReader

class FamilyTipComponent : UiComponent(), Subscriber<CaptureState> {

    private var mStickerToastView: TextView? = null
    private var mStore: ContractHolder<CaptureState>? = null
    /**
     * True from the start of a show until the animator's final frame. While it is true, both show
     * and hide requests are ignored.
     */
    private var mStickerToastAnimating = false
    private var mIsFamilyUploadMode = false

    override fun onCreate() {
        super.onCreate()
        mStore = manager.getStore()
        mStore?.subscribe(this)
    }

    override fun createView(): View {
        mStickerToastView = LayoutInflater.from(context).inflate(
                LayoutResources.ugc_capture_sticker_text_toast_view,
                null
        ) as TextView

        // Not null, because it was assigned just above.
        return mStickerToastView!!
    }

    override fun subscribe(contractState: CaptureState) {
        val action = contractState.state
        if (action is CaptureMessage) {
            val resultCode = action.resultCode
            when (resultCode) {
                // Only stores the mode. The toast's current style is not changed until the next
                // 2008 arrives.
                2016 -> mIsFamilyUploadMode = action.isEnabled
                2008 -> {
                    if (mStickerToastView != null) {
                        setToastViewStyle(mStickerToastView as TextView, mIsFamilyUploadMode, action.displayFlag)// 人脸上传时有特定模式
                    }
                }
                2010 -> {
                    if (TextUtils.isEmpty(action.tipText)) {
                        // An empty text while a toast is animating does nothing, and the animation
                        // hides the toast itself when it finishes.
                        hideStickerChangeToast()
                    } else {
                        showStickerChangeToast(action.tipText)
                    }
                }
            }
        }
    }

    private fun hideStickerChangeToast() {
        if (mStickerToastAnimating) {
            return
        }
        mStickerToastView?.visibility = View.GONE
    }

    /**
     * 家族相捕情况特殊，需要特殊化Toast提示
     *
     * @param isUploadMode 该模式下和把捕模式的提示样式不同
     */
    private fun setToastViewStyle(textView: TextView, isUploadMode: Boolean, hasDetectFaceSucc: Boolean) {
        // Both style methods cast to RelativeLayout.LayoutParams. A view that is not yet attached,
        // whose params are null, or one inside another parent type is therefore left unstyled.
        if (textView.layoutParams !is RelativeLayout.LayoutParams) return
        if (isUploadMode) {
            setUploadToastStyle(textView, hasDetectFaceSucc)// 上传模式
        } else {
            setCaseModeStyle(textView)// 仅用于捕Case图使用
        }
    }

    private fun setCaseModeStyle(textView: TextView) {
        val params = textView.layoutParams as RelativeLayout.LayoutParams
        // The opposite centring rule is removed first, so switching between the two styles never
        // leaves both rules active.
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        params.topMargin = 0
        textView.layoutParams = params
        textView.setBackgroundResource(DrawableResources.trans_bg)
        textView.textSize = 20f
        // Drawables are cleared because the upload style may have set a dot on the left side.
        textView.setTextColor(ResourceReader.getColor(ColorResources.white))
        textView.setCompoundDrawables(null, null, null, null)
    }

    private fun setUploadToastStyle(textView: TextView, hasDetectFaceSucc: Boolean) {
        val params = textView.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.CENTER_IN_PARENT)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = ResourceReader.getDimensionPixelSize(RecordResourceIds.ds50)
        textView.layoutParams = params
        textView.setBackgroundResource(DrawableResources.bg_family_upload_face_tips)
        textView.textSize = 12f
        val drawable: Drawable
        if (hasDetectFaceSucc) {
            drawable = ResourceReader.getDrawable(DrawableResources.icon_family_red_dot)
            textView.setTextColor(ResourceReader.getColor(ColorResources.ugc_capture_record_progress_new))
        } else {
            drawable = ResourceReader.getDrawable(DrawableResources.icon_family_white_dot)
            textView.setTextColor(ResourceReader.getColor(ColorResources.white))
        }
        // setCompoundDrawables draws using the drawable's own bounds. Without these bounds, the
        // dot would have zero size and would not show.
        drawable.setBounds(0, 0,
                ResourceReader.getDimensionPixelSize(RecordResourceIds.ds12), ResourceReader.getDimensionPixelSize(RecordResourceIds.ds12)
        )
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    private fun showStickerChangeToast(text: String) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        // A new text that arrives during a running toast is dropped rather than replacing the
        // shown text.
        if (mStickerToastAnimating) {
            return
        }
        mStickerToastAnimating = true
        mStickerToastView?.visibility = View.VISIBLE
        mStickerToastView?.text = text
        // The animator only measures the two seconds; its value is not applied to the view.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 2000L
        // The toast is hidden and the flag cleared only on the final frame, where the value
        // reaches exactly 1, and only while the view is still visible.
        valueAnimator.addUpdateListener { animation ->
            if (animation.animatedValue as Float == 1f && mStickerToastView!!.visibility == View.VISIBLE) {
                mStickerToastView?.visibility = View.GONE
                mStickerToastAnimating = false
            }
        }
        valueAnimator.start()
    }
}
