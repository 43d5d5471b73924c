/*
 * Open base type for frame actions; subclasses add their own state.
 */
package com.baidu.ugc.plugin.holder

import com.baidu.ugc.arch.frame.Action

open class BaseFrame : Action
