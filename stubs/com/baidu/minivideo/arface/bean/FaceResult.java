package com.baidu.minivideo.arface.bean;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.FaceResult: a face detection result handed to listeners.
public class FaceResult {
}
