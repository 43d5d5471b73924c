package com.baidu.ugc.karaoke;

/**
 * Loader基类
 */
public class ListLoaderBase {
}
