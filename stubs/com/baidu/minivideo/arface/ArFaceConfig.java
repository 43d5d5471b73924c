package com.baidu.minivideo.arface;

// Stand-in for the face SDK's com.baidu.minivideo.arface.ArFaceConfig (held by the edit screen, no members called).
public class ArFaceConfig {
}
