package com.baidu.minivideo.arface.bean;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.ArStickerBean: the sticker reported as changed.
public class ArStickerBean {
}
