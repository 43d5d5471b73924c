package com.baidu.minivideo.effect.core;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.AEffectMatrixFilter: the
// plain filter that draws with a position and a texture matrix; it keeps the matrices it is given.
public class AEffectMatrixFilter extends AEffectFilter {
    public AEffectMatrixFilter() {
        super();
    }

    public void setMvpMatrix(float[] matrix) {
        mvpMatrix = matrix;
    }

    public void setTexMatrix(float[] matrix) {
        texMatrix = matrix;
    }

    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    public float[] getTexMatrix() {
        return texMatrix;
    }
}
