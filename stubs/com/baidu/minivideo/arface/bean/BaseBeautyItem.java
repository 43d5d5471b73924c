package com.baidu.minivideo.arface.bean;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.BaseBeautyItem: an item applied to the
// face renderer; tag carries the app's own item that it came from.
public class BaseBeautyItem {
    public Object tag;
}
