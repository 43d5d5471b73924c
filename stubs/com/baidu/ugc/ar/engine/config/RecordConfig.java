// Stand-in for the AR engine's recording configuration (com.baidu.ugc.ar.engine.config.RecordConfig),
// which the recording engine passes on to the AR engine; the engine is not part of this build.
package com.baidu.ugc.ar.engine.config;

public class RecordConfig {
    public int width;
    public int height;
    public int bitrate;
    public int fps;
}
