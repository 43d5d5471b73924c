/*
 * Decides whether a camera should refocus on a face by comparing each new face box size and center
 * with stored reference values. Each checkNeedFoucs call measures both distances, appends them to
 * rolling histories of up to 20 entries, and asks whether a distance exceeds its threshold while
 * that history's spread stays under the same threshold. The public mLast* fields are only read
 * here, so the caller must assign them.
 */
package com.baidu.ugc.camera;

import java.util.LinkedList;
import java.util.List;

/**
 * 根据人脸大小和位置的变化判断是否需要重新对焦
 */
public class FaceFoucsAndExposure {
    // 人脸大小变化的阈值
    private static final int FOUCES_MIN_AREA = 120;
    // 人脸中心位置变化的阈值
    private static final int FOUCES_MIN_DISTANCE = 200;
    /**
     * Holds the newest size distances, at most 20, oldest at index 0.
     */
    List mFaceAreaDiffList = new LinkedList();
    /**
     * Same rolling history for center-shift distances.
     */
    List mFaceDistanceDiffList = new LinkedList();
    public int mLastFocusHeight;
    public int mLastFocusWidth;
    public int mLastFcx;
    public int mLastFcy;

    private int getAreaDiff(int focusWidth, int focusHeight) {
        // Each dimension change is halved with integer division before squaring; e.g. reference
        // 400x400 and new 200x200 give 100 and 100, and sqrt(20000) truncates to 141, above 120.
        int afterDis = (int) Math.sqrt(
                ((mLastFocusWidth - focusWidth) / 2) * ((mLastFocusWidth - focusWidth) / 2)
                        + ((mLastFocusHeight - focusHeight) / 2) * ((mLastFocusHeight - focusHeight) / 2)
        );
        // Dropping the oldest entry before adding keeps the size at 20 once full.
        if (mFaceAreaDiffList.size() >= 20) {
            mFaceAreaDiffList.remove(0);
        }
        mFaceAreaDiffList.add(afterDis);
        return afterDis;
    }

    private int getDistanceDiff(int fcx, int fcy) {
        // Shifting the center by (120,160) gives exactly 200, which is not above the threshold of
        // 200.
        int disDiff = (int) Math.sqrt(Math.abs(mLastFcx - fcx) * Math.abs(mLastFcx - fcx) +
                Math.abs(mLastFcy - fcy) * Math.abs(mLastFcy - fcy));
        if (mFaceDistanceDiffList.size() >= 20) {
            mFaceDistanceDiffList.remove(0);
        }
        mFaceDistanceDiffList.add(disDiff);
        return disDiff;
    }

    /**
     * 最近20次人脸中心位置变化量的稳定性
     */
    private boolean isFaceDistanceStable(int fcx, int fcy) {
        boolean stable = false;
        // With fewer than 20 samples this returns false, so the first 19 checkNeedFoucs calls
        // return false.
        if (mFaceDistanceDiffList.size() == 20) {
            int mMax = (Integer)mFaceDistanceDiffList.get(0);
            int mMin = (Integer)mFaceDistanceDiffList.get(0);
            for (int i = 0; i < mFaceDistanceDiffList.size(); i++) {
                int disDiff = (Integer)mFaceDistanceDiffList.get(i);
                if (mMax < disDiff) {
                    mMax = disDiff;
                }
                if (mMin > disDiff) {
                    mMin = disDiff;
                }
            }
            if (mMax - mMin < FOUCES_MIN_DISTANCE) {
                stable = true;
            }
        }
        return stable;
    }

    /**
     * 最近20次人脸大小变化量的稳定性
     */
    private boolean isFaceAreaStable(int focusWidth, int focusHeight) {
        boolean stable = false;
        if (mFaceAreaDiffList.size() == 20) {
            int mMax = (Integer)mFaceAreaDiffList.get(0);
            int mMin = (Integer)mFaceAreaDiffList.get(0);
            for (int i = 0; i < mFaceAreaDiffList.size(); i++) {
                int disDiff = (Integer)mFaceAreaDiffList.get(i);
                if (mMax < disDiff) {
                    mMax = disDiff;
                }
                if (mMin > disDiff) {
                    mMin = disDiff;
                }
            }
            if (mMax - mMin < FOUCES_MIN_AREA) {
                stable = true;
            }

        }
        return stable;
    }

    /**
     * 是否需要重新对焦
     */
    public boolean checkNeedFoucs(int focusWidth, int focusHeight, int fcx, int fcy) {
        // Samples are recorded before the stability checks, so the current frame is part of the
        // window it is judged against.
        int areaDiff = getAreaDiff(focusWidth, focusHeight);
        int distanceDiff = getDistanceDiff(fcx, fcy);
        boolean areaMaxThanFrist = areaDiff > FOUCES_MIN_AREA;
        boolean faceAreaStable = isFaceAreaStable(focusWidth, focusHeight);
        boolean distanceMaxThanFirst = distanceDiff > FOUCES_MIN_DISTANCE;
        boolean isFaceLocateStable = isFaceDistanceStable(fcx, fcy);

        // Size or position alone can trigger refocus, but only together with its own stable
        // history.
        if (areaMaxThanFrist && faceAreaStable ||
                distanceMaxThanFirst && isFaceLocateStable) {
            return true;
        }
        return false;
    }
}
