package com.baidu.minivideo.effect.core;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.AEffectMultiInputFilter: a
// filter with extra input textures; it keeps the textures and the rotation it is given.
public class AEffectMultiInputFilter extends AEffectFilter {
    private List<Integer> textures = new ArrayList<>();
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public AEffectMultiInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setTextures(List<Integer> textures) {
        this.textures = textures == null ? new ArrayList<Integer>() : new ArrayList<>(textures);
    }

    public List<Integer> getTextures() {
        return textures;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }
}
