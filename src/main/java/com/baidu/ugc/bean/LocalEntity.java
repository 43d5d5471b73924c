/*
 * Serializable common base that lets album cells of different kinds share one list type; it adds
 * no state of its own.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * One cell of the local album grids: a photo or video (LocalAlbumInfo), an album list, a
 * description row, or, as a plain instance, the capture cell.
 */
public class LocalEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
