/*
 * Single callback with no arguments, used to signal completion.
 */
package com.baidu.ugc.utils;

/**
 * 完成后的监听
 *
 */
public interface OnCompleteListener {
    void onComplete();
}
