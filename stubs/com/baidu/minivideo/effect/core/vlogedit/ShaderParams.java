package com.baidu.minivideo.effect.core.vlogedit;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.ShaderParams: one
// uniform of a shader and how its value changes over time.
public class ShaderParams implements Cloneable {
    public String name;
    public String type;
    public float[] values;
    public long timeInterval;
    public String interpolator;

    @Override
    public ShaderParams clone() {
        try {
            ShaderParams copy = (ShaderParams) super.clone();
            if (values != null) {
                copy.values = values.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
