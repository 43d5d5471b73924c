package com.baidu.ugc.utils;

import android.graphics.PointF;

public class VectorUtils {
    /**
     * 求点到点的缩放倍数
     *
     * @param p0 开始点
     * @param p1 结束点
     * @return 返回两个向量的缩放数值
     */
    public static float getScaleRatio(PointF p0, PointF p1) {
        if (null != p0 && null != p1) {
            float p0Length = VectorUtils.getLength(p0);
            float p1Length = VectorUtils.getLength(p1);
            return p1Length / p0Length;
        }
        return 1.0f;
    }

    /**
     * 计算向量的长度
     */
    public static float getLength(PointF pointF) {
        return (float) Math.sqrt((pointF.x * pointF.x) + (pointF.y * pointF.y));
    }

    /**
     * 获取点与点之间的距离
     *
     * @param p 第一个点
     * @param r 第二个点
     */
    public static float getDistance(PointF p, PointF r) {
        // Example: (0,0) and (3,4) give sqrt(9 + 16) = 5.
        float x = (p.x - r.x) * (p.x - r.x);
        float y = (p.y - r.y) * (p.y - r.y);
        return (float) Math.sqrt(x + y);
    }

    /**
     * 向量相减
     *
     * @param p 起点
     * @param r 终点
     * @return 返回的结果=r-p
     */
    public static PointF subtractVectors(PointF p, PointF r) {
        // The result points from p to r: p (1,1), r (4,5) gives (3,4).
        return new PointF(r.x - p.x, r.y - p.y);
    }

    /**
     * 计算两个向量之间的夹角
     *
     * @param pointA 第一个点
     * @param pointB 第二个点
     * @return 夹角, 为 360 减去两向量夹角的度数, 叉积不为正时取负值; 无法计算时返回0
     */
    public static float getAngleBetween(PointF pointA, PointF pointB) {
        // Returns 360 minus the angle between the vectors, negated when the cross product is zero
        // or negative. Example: A (1,0), B (0,1): cos 0, 90°, so 270; with B (0,-1) the result is
        // -270.
        if (null != pointA && null != pointB) {
            // 两个向量的点积 |a| × |b| × cos(x)
            float pointAMulB = pointA.x * pointB.x + pointA.y * pointB.y;

            //计算两个向量的长度
            float lA = getLength(pointA);
            float lB = getLength(pointB);

            //计算两个向量夹角cos值
            float cos = pointAMulB / (lA * lB);

            // A zero-length vector makes cos NaN, which fails both bounds, so the method returns
            // 0.
            if (cos <= 1 && cos >= -1) {
                float angle = 360f - (float) Math.toDegrees(Math.acos(cos));
                float sin = pointA.x * pointB.y - pointA.y * pointB.x;
                if (sin <= 0f) {
                    //叉积不为正，取负值
                    angle = -angle;
                }
                return angle;
            }
        }
        return 0f;
    }
}
