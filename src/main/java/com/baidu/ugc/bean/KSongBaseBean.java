/*
 * Serializable base holding a type code that is -1 until set.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

public class KSongBaseBean implements Serializable {

    public int type = -1;

    public int getType() {
        return type;
    }
}
