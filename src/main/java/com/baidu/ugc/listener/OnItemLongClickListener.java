/*
 * Callback interface that receives a long-clicked view and its list position.
 */
package com.baidu.ugc.listener;

import android.view.View;

public interface OnItemLongClickListener {

    void onItemLongClick(View view, int position);
}
