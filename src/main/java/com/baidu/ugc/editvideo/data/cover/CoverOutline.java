/*
 * A plain serializable record; the width, like the colour and alpha, stays as unparsed text.
 */
package com.baidu.ugc.editvideo.data.cover;

import java.io.Serializable;

/**
 * An outline of a cover title: hex colour without '#', alpha "0".."1", width in dp as text.
 */
public class CoverOutline implements Serializable {
    public String color;
    public String alpha;
    public String width;
}
