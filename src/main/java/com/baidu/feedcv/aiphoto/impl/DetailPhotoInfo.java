/*
 * Holds one photo's metadata and the model results attached to it. Most fields are public and
 * written directly. The two face lists start empty, so a photo with no faces reads as an empty
 * list until a setter replaces it. FaceGrouping reads the first element of each face attribute
 * pair as a ";"-separated feature vector.
 */
package com.baidu.feedcv.aiphoto.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张照片及其模型结果(分类, 特征, 室内外, 美学分, 年龄, 人脸)
 */
public class DetailPhotoInfo {
    public String path;
    public long date;
    public int width;
    public int height;
    public int imageId;
    public long size;
    public double latitude;
    public double longitude;

    /** 分类结果, 每类一个分数 */
    public List<String> predictResults;
    /** 特征向量 */
    public String feat;
    public float indoor;
    public float nimaResults;
    public float sortSocre;
    public int age2;

    /**
     * Face boxes and face attributes are kept as separate lists; the setters store whatever list
     * they are given, without a copy.
     */
    private List<FaceBox> faceBoxes = new ArrayList<>();
    private List<StringPair> faceAttributes = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getDate() {
        return date;
    }

    public List<FaceBox> getFaceBoxes() {
        return faceBoxes;
    }

    public void setFaceBoxes(List<FaceBox> faceBoxes) {
        this.faceBoxes = faceBoxes;
    }

    /** 每张人脸一对: first 为人脸识别特征, second 为表情分数 */
    public List<StringPair> getFaceAttributes() {
        return faceAttributes;
    }

    public void setFaceAttributes(List<StringPair> faceAttributes) {
        this.faceAttributes = faceAttributes;
    }
}
