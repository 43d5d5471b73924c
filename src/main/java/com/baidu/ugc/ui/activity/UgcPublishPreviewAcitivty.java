package com.baidu.ugc.ui.activity;

/**
 * 发布时的预览页面
 */
public class UgcPublishPreviewAcitivty extends UgcVideoPreviewActivity {
}
