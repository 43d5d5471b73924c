/*
 * Shows a centered tip view and animates it in response to capture store states. onCreate
 * subscribes to the store from manager. subscribe reacts to PositionHolder states: value 2 starts
 * a new grow-then-fade run and value 3 cancels the current one. The end and cancel listeners both
 * hide the view, and onDestroy cancels a running animation before unsubscribing.
 */
package com.baidu.ugc.business.cartoon

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baidu.ugc.arch.UiComponent
import com.baidu.ugc.arch.frame.ContractHolder
import com.baidu.ugc.arch.frame.Subscriber
import com.baidu.ugc.plugin.CaptureState
import com.baidu.ugc.plugin.holder.PositionHolder
import com.baidu.ugc.record.LayoutResources

class CartoonTipComponent : UiComponent(), Subscriber<CaptureState> {
    private var mCartoonToastView: View? = null
    private var mCartoonAnim: AnimatorSet? = null
    private var mStore: ContractHolder<CaptureState>? = null
    override fun createView(): View {
        val contentView = LayoutInflater.from(context).inflate(LayoutResources.ugc_cartoon_tip_toast_view, null)
        mCartoonToastView = contentView
        // Inflating with a null parent drops the XML root's layout params, so wrap-content params
        // centered in a RelativeLayout parent are set here.
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        contentView.layoutParams = layoutParams
        return contentView
    }

    override fun onCreate() {
        super.onCreate()
        mStore = manager.getStore()
        mStore?.subscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCartoonAnim?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        mStore?.unsubscribe(this)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun startCartoonTipAnim() {
        // Makes a view that an earlier run's listener hid visible again.
        if (mCartoonToastView?.visibility == View.GONE) {
            mCartoonToastView?.visibility = View.VISIBLE
        }
        val scalePropertyX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 2.0f)
        val scalePropertyY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 2.0f)
        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(mCartoonToastView, scalePropertyX, scalePropertyY)
        scaleAnimator.duration = 1000
        // Six evenly spaced keyframes over 1500 ms keep alpha at 1.0 until 1200 ms, then fade it
        // to 0 in the last 300 ms.
        val alphaProperty = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f)
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(mCartoonToastView, alphaProperty)
        alphaAnimator.duration = 1500
        // Each start builds a new set and overwrites the field, so value 3 and onDestroy can only
        // cancel the latest run.
        mCartoonAnim = AnimatorSet()
        mCartoonAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mCartoonToastView?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                mCartoonToastView?.visibility = View.GONE
            }
        })
        // Alpha begins when scale ends, so a run lasts 1000 + 1500 = 2500 ms and the view stays
        // opaque for the first 2200 ms.
        mCartoonAnim?.play(scaleAnimator)?.before(alphaAnimator)
        mCartoonAnim?.start()
    }

    override fun subscribe(state: CaptureState) {
        val holder = state.state
        if(holder is PositionHolder){
            // 2 starts the tip animation, 3 cancels it
            when (holder.value) {
                2 -> {
                    Log.d(TAG, "START_CARTOON_TIP_ANIM")
                    startCartoonTipAnim()
                }
                3 -> {
                    // Does nothing if no run has been built yet.
                    mCartoonAnim?.cancel()
                }
            }
        }

    }

    companion object {
        private val TAG = CartoonTipComponent::class.java.name
    }
}
