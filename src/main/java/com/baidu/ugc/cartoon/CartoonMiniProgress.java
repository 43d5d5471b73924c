package com.baidu.ugc.cartoon;

/**
 * 漫剧小上传窗
 */

public class CartoonMiniProgress {
    /** 漫剧处理空闲状态 */
    public static final int PRODUCTION_IDLE = -1;
    /** 漫剧处理初始状态 */
    public static final int PRODUCTION_INIT = 0;
    /** 漫剧处理中状态 */
    public static final int PRODUCTION_ING = 1;
    /** 漫剧处理完成状态 */
    public static final int PRODUCTION_FINISH = 2;
    /** 漫剧处理错误状态 */
    public static final int PRODUCTION_ERROR = 3;

}
