/*
 * Store for PreviewState built with PreviewReducer as its only reducer and an empty middleware
 * list.
 */
package com.baidu.ugc.plugin

import com.baidu.ugc.arch.frame.AbsStore
import com.baidu.ugc.arch.frame.Middleware
import com.baidu.ugc.arch.frame.Reducer

class PreviewStore(state: PreviewState) : AbsStore<PreviewState>(
    state,
    arrayListOf<Reducer<PreviewState>>(PreviewReducer()),
    arrayListOf<Middleware<PreviewState>>()
) {
}
