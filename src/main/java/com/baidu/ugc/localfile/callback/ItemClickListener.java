/*
 * Reports a click on a list item's view together with its adapter position.
 */
package com.baidu.ugc.localfile.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
