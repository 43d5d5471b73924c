/*
 * Two public pixel bounds that can be changed in place and are serialized with the object that
 * holds them; neither constructor checks that start is below stop.
 */
package com.baidu.ugc.editvideo.data;

import java.io.Serializable;

/**
 * A stretchable stripe of a nine-patch background, from start to stop pixels.
 */
public class Div implements Serializable {
    public int start;
    public int stop;

    public Div() {
    }

    public Div(int start, int stop) {
        this.start = start;
        this.stop = stop;
    }
}
