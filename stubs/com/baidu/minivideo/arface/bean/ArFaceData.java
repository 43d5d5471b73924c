package com.baidu.minivideo.arface.bean;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.ArFaceData: per-frame face data handed to listeners.
public class ArFaceData {
}
