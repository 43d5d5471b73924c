/*
 * Holds one message's payload. resultCode is set at construction (0 by default) and the rest start
 * empty, with captureResult null and both flags false. @JvmField exposes each as a plain Java
 * field.
 */
package com.baidu.ugc.plugin.holder

import com.baidu.ar.capture.ICaptureResult

/**
 * A message of the family capture flow through the capture store, told apart by resultCode (2008
 * tip style, 2010 tip text, 2014 and 2016 upload mode, 2018 and 2020 capture box, and the
 * CaptureController's codes). Fields, so that Java reads them as the Kotlin code does.
 */
class CaptureMessage(@JvmField var resultCode: Int = 0) : BaseFrame() {
    @JvmField
    var captureResult: ICaptureResult? = null

    @JvmField
    var isEnabled: Boolean = false

    @JvmField
    var displayFlag: Boolean = false

    @JvmField
    var tipText: String = ""
}
