/*
 * Callback interface that receives a clicked view and its list position.
 */
package com.baidu.ugc.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
