/*
 * Holds the single instances of the capture screen's components, created eagerly when the object
 * first loads. Four components have implementations, and five optional plugins are null. The
 * listeners property gathers the non-null components as Releasables so that callers can release
 * them together. Each property is exposed through @JvmStatic so Java can read it without going
 * through the instance.
 */
package com.baidu.ugc.registry

import com.baidu.ugc.cartoon2.CaptureViewImpl
import com.baidu.ugc.capture.ArPlugin
import com.baidu.ugc.capture.CaptureGuide
import com.baidu.ugc.capture.CaptureView
import com.baidu.ugc.capture.FrameHost
import com.baidu.ugc.capture.ModeFeature
import com.baidu.ugc.capture.ModePlugin
import com.baidu.ugc.capture.RecordFeature
import com.baidu.ugc.capture.Releasable
import com.baidu.ugc.capture.StatsListener
import com.baidu.ugc.capture.ToolsPlugin
import com.baidu.ugc.plugin.FirstlyShootGuideController
import com.baidu.ugc.plugin.KSongCapturePresenter
import com.baidu.ugc.plugin.family.FamilyCapturePresenter

object FeatureRegistry {
    /** Callers reach the registry as FeatureRegistry.instance (Kotlin and Java) or statically (Java). */
    @JvmField
    val instance = this

    @JvmStatic
    val recorder: StatsListener? = FamilyCapturePresenter()
    @JvmStatic
    val captureView: CaptureView? = CaptureViewImpl()
    @JvmStatic
    val frameHost: FrameHost? = KSongCapturePresenter()
    @JvmStatic
    val pluginHost: CaptureGuide? = FirstlyShootGuideController()

    /** Optional add-ons of the capture screen; none is installed in this build, so callers skip them. */
    @JvmStatic
    val arPlugin: ArPlugin? = null
    @JvmStatic
    val modePlugin: ModePlugin? = null
    @JvmStatic
    val modeFeature: ModeFeature? = null
    @JvmStatic
    val recordFeature: RecordFeature? = null
    @JvmStatic
    val toolsPlugin: ToolsPlugin? = null

    /**
     * Builds a new list on every read, in a fixed order: captureView, recorder, frameHost,
     * pluginHost. The five plugin fields are never included, even when non-null.
     */
    val listeners: List<Releasable>
        get() {
            val list: MutableList<Releasable> = arrayListOf()
            captureView?.let { list.add(it) }
            recorder?.let { list.add(it) }
            frameHost?.let { list.add(it) }
            pluginHost?.let { list.add(it) }

            return list
        }
}
