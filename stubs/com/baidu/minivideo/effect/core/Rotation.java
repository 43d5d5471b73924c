package com.baidu.minivideo.effect.core;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.Rotation.
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
