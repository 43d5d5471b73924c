package com.baidu.feedcv.aiphoto.impl;

/**
 * 照片的特征向量
 */
public class PhotoFeature {
}
