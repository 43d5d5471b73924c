package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * The album settings that the album data manager hands to its load task. It carries no fields of
 * its own yet: the load task reads the album memory settings through AlbumConfig.
 */
public class AlbumConfigEntity implements Serializable {
}
