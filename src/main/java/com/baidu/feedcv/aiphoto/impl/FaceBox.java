/*
 * Holds one detected face as a rectangle in pixels plus a detection score. The centers use integer
 * division, so x=10 and width=5 give a center x of 12.
 */
package com.baidu.feedcv.aiphoto.impl;

/**
 * 人脸框: 左上角, 宽高(像素) 与检测分数
 */
public class FaceBox {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final float score;

    public FaceBox(int x, int y, int width, int height, float score) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.score = score;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScore() {
        return score;
    }

    public int getCenterX() {
        // Rounds down: an odd width puts the center half a pixel to the left.
        return x + width / 2;
    }

    public int getCenterY() {
        return y + height / 2;
    }
}
