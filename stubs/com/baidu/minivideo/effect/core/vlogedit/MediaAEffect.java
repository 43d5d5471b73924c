package com.baidu.minivideo.effect.core.vlogedit;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaAEffect: an
// animated effect placed on a segment, as plain data.
public class MediaAEffect implements Cloneable {
    public String name;
    public String shaderConfigKey;
    /** Where the effect sits in its segment, e.g. "start" or "end". */
    public String effectType;
    /** How the effect repeats: "repeat", "reverse" or none. */
    public String repeatMode;
    public long duration;
    public List<MediaOneAEffect> mediaOneAEffects;

    @Override
    public MediaAEffect clone() {
        try {
            MediaAEffect copy = (MediaAEffect) super.clone();
            if (mediaOneAEffects != null) {
                copy.mediaOneAEffects = new ArrayList<>(mediaOneAEffects);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
