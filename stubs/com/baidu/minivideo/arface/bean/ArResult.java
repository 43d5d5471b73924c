package com.baidu.minivideo.arface.bean;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.ArResult: a per-frame AR result handed to listeners.
public class ArResult {
}
