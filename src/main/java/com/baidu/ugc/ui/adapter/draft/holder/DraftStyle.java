/*
 * Row kinds of the draft list, each carrying an int value read through value().
 */
package com.baidu.ugc.ui.adapter.draft.holder;

public enum DraftStyle {
    DESCRIBE(1), //描述
    COMMON_DRAFT(2);//通用草稿
    int value;

    DraftStyle(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
