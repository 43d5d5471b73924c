package com.baidu.minivideo.effect.core.vlogedit;

import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaOneAEffect: one
// animated step of an effect, from start to end, with its parameters.
public class MediaOneAEffect {
    public long start;
    public long end;
    public List<ShaderParams> aParams;
}
