package com.baidu.ar.face;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the AR engine's com.baidu.ar.face.FaceResultData: one face-tracking result.
// The stand-in engine tracks no faces, so a result made here holds no face unless the setters give one.
public class FaceResultData {
    private boolean tracked;
    private int[] faceIds = new int[0];
    private float[] faceBoxes = new float[0];
    private float[] normalizedFaceBoxes = new float[0];
    private float[] genders = new float[0];
    private List<float[]> headPoses = new ArrayList<>();
    private List<List<PointF>> normalizedFacePoints = new ArrayList<>();

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public int getFaceCount() {
        return faceIds == null ? 0 : faceIds.length;
    }

    public int[] getFaceIds() {
        return faceIds;
    }

    public void setFaceIds(int[] faceIds) {
        this.faceIds = faceIds;
    }

    public float[] getFaceBoxes() {
        return faceBoxes;
    }

    public void setFaceBoxes(float[] faceBoxes) {
        this.faceBoxes = faceBoxes;
    }

    public float[] getNormalizedFaceBoxes() {
        return normalizedFaceBoxes;
    }

    public void setNormalizedFaceBoxes(float[] normalizedFaceBoxes) {
        this.normalizedFaceBoxes = normalizedFaceBoxes;
    }

    public float[] getGenders() {
        return genders;
    }

    public void setGenders(float[] genders) {
        this.genders = genders;
    }

    public List<float[]> getHeadPoses() {
        return headPoses;
    }

    public void setHeadPoses(List<float[]> headPoses) {
        this.headPoses = headPoses;
    }

    /** The normalized landmark points of the face at index, or an empty list when there is none. */
    public List<PointF> getSingleNormalizedFacePoints(int index) {
        if (normalizedFacePoints == null || index < 0 || index >= normalizedFacePoints.size()) {
            return new ArrayList<>();
        }
        return normalizedFacePoints.get(index);
    }

    public void setNormalizedFacePoints(List<List<PointF>> points) {
        this.normalizedFacePoints = points;
    }
}
