package com.baidu.minivideo.effect.core.vlogedit;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaTextureData: one
// texture input of a shader (its kind, its file, and the GL id once loaded).
public class MediaTextureData implements Cloneable {
    public static final String TEXTURE_INPUT = "input";
    public static final String TEXTURE_LUT = "lut";
    public static final String TEXTURE_VIDEO = "video";
    public static final String TEXTURE_IMAGE = "image";

    public String type;
    public String path;
    public transient int textureId;

    @Override
    public MediaTextureData clone() {
        try {
            return (MediaTextureData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
