/*
 * Wraps a string flag that counts as enabled only when it equals "1". Null, empty or any other
 * text means disabled.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

public class EnabledFlag {

    /**
     *  0:禁用；1: 启用
     */
    public String value;

    public boolean isEnabled() {
        if (TextUtils.isEmpty(value)) return false;

        if ("1".equals(value)) {
            return true;
        } else {
            return false;
        }
    }
}
