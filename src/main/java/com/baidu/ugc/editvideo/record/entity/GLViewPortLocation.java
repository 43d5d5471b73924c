package com.baidu.ugc.editvideo.record.entity;

/**
 * Where the GL preview draws inside its surface, handed from the renderer to its listeners.
 */
public class GLViewPortLocation {
}
