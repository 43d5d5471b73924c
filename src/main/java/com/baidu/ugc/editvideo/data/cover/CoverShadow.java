/*
 * A plain serializable record; radius and both offsets stay as unparsed text, so they are parsed
 * wherever they are read.
 */
package com.baidu.ugc.editvideo.data.cover;

import java.io.Serializable;

/**
 * A shadow of a cover title: hex colour without '#', alpha "0".."1", radius and offsets in dp as
 * text.
 */
public class CoverShadow implements Serializable {
    public String color;
    public String alpha;
    public String radius;
    public String offsetX;
    public String offsetY;
}
