package com.baidu.ugc.ui.controller;

/**
 * 编辑页面回调
 */


public interface OnEditClickListener {

    /**
     * 编辑回调
     *
     * @param isReset 编辑按键
     */
    void onEdit(boolean isReset);
}
