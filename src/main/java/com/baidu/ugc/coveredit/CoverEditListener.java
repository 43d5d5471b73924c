/*
 * Callback that receives the parsed cover and text style data once it is loaded.
 */
package com.baidu.ugc.coveredit;

import com.baidu.ugc.editvideo.data.MediaExtData;

public interface CoverEditListener {

    void onCoverEditLoaded(MediaExtData mediaExtData);

}
