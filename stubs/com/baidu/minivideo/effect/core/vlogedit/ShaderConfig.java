package com.baidu.minivideo.effect.core.vlogedit;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.ShaderConfig: a
// shader program's sources, its textures and its parameters, as plain data.
public class ShaderConfig implements Cloneable {
    public String vertexShader;
    public String fragmentShader;
    public List<MediaTextureData> textures = new ArrayList<>();
    public List<ShaderParams> params = new ArrayList<>();

    /** The config of the plain matrix filter: default shaders, no textures, no parameters. */
    public static ShaderConfig getDefaultShaderConfig() {
        return new ShaderConfig();
    }

    /** Forgets the GL ids of its textures (the stand-in holds no GL objects). */
    public void destroy() {
        if (textures != null) {
            for (MediaTextureData t : textures) {
                if (t != null) {
                    t.textureId = 0;
                }
            }
        }
    }

    @Override
    public ShaderConfig clone() {
        try {
            ShaderConfig copy = (ShaderConfig) super.clone();
            if (textures != null) {
                copy.textures = new ArrayList<>();
                for (MediaTextureData t : textures) {
                    copy.textures.add(t == null ? null : t.clone());
                }
            }
            if (params != null) {
                copy.params = new ArrayList<>();
                for (ShaderParams p : params) {
                    copy.params.add(p == null ? null : p.clone());
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
