package com.baidu.minivideo.effect.core.vlogedit;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaTransition: a
// transition between two segments, as plain data.
public class MediaTransition implements Cloneable {
    public String name;
    public long start;
    public long end;
    public long duration;
    public String shaderConfigKey;
    public List<ShaderParams> tParams;

    @Override
    public MediaTransition clone() {
        try {
            MediaTransition copy = (MediaTransition) super.clone();
            if (tParams != null) {
                copy.tParams = new ArrayList<>(tParams);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
