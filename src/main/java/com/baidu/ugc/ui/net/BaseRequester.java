/*
 * Error codes shared by the requesters and passed to KSongDataListener.fail when a response cannot
 * be used.
 */
package com.baidu.ugc.ui.net;

public class BaseRequester {
    //获取的数据为空
    public static final int CODE_REQUEST_DATA_RECOMEND_NULL_FAIL = -1025;
    //获取的数据为空
    public static final int CODE_REQUEST_DATA_RESULT_NULL_FAIL = -1026;
    //获取数据失败
    public static final int CODE_REQUEST_DATA_FAIL = -1024;
    //请求失败
    public static final int CODE_REQUEST_FAIL = -1027;
}
