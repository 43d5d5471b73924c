package com.baidu.ugc.editvideo.record.entity;

/**
 * The recording item a renderer is told about when it changes.
 */
public class RecordItem {
}
