/*
 * A plain serializable record; each colour stop stays as text that nothing here checks.
 */
package com.baidu.ugc.editvideo.data.cover;

import java.io.Serializable;

/**
 * One colour of a cover title's gradient: hex colour without '#' and alpha "0".."1".
 */
public class CoverColor implements Serializable {
    public String color;
    public String alpha;
}
