package com.baidu.ugc.editvideo.data;

/**
 * A sticker's span on the edit timeline.
 */
public class StickerTimelineItem extends TimelineItem {
}
