package com.baidu.ugc.feature.music.local;

import com.baidu.ugc.feature.music.bean.MusicCategoryBean;

/**
 * Callbacks for a local music scan; in LocalMusicScanner they run on the main thread.
 */
public interface LocalMusicScanListener {

    /**
     * Sent to onError when the storage read permission is denied.
     */
    int ERROR_CODE_PERMISSION_FAILED = 0;

    /**
     * 扫描任务开始回调
     */
    void onStart();

    /**
     * 扫描任务完成后回调
     *
     * @param bean 扫描得到的本地音乐分类数据
     */
    void onCompleted(MusicCategoryBean bean);

    /**
     * 扫描过程出错回调
     *
     * @param code 错误码
     * @param msg  错误码详情
     */
    void onError(int code, String msg);


}
