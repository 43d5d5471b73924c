package com.baidu.arface.module.face;

// Stand-in for com.baidu.arface.module.face.FilterConfig.
public class FilterConfig {
}
