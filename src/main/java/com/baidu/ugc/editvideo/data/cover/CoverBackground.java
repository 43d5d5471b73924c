/*
 * A plain serializable record; its values stay as text and nothing here checks them.
 */
package com.baidu.ugc.editvideo.data.cover;

import java.io.Serializable;

/**
 * A cover title's background fill: hex colour without '#' and alpha "0".."1".
 */
public class CoverBackground implements Serializable {
    public String color;
    public String alpha;
}
