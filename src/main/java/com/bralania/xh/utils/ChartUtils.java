/*
 * Computes points on a circle for chart drawing, with angles in degrees measured from the positive
 * x axis toward positive y, which is clockwise on a y-down screen. The second overload adds a
 * rotation and folds the sum with % 360 before calling the first.
 */
package com.bralania.xh.utils;

import android.graphics.PointF;

public class ChartUtils {
    /**
     * 根据圆心坐标，半径，角度，计算出圆上的点的坐标
     */
    public static PointF calcArcEndPointXY(float centerX, float centerY, float r, float angle) {
        float endPointX, endPointY;
        //转成弧度
        float radians = (float) (angle * Math.PI / 180);

        // Each quadrant uses its reference angle and sets the signs by hand, while exact multiples
        // of 90 are placed directly. For example, with center (100,100), r 50 and angle 120, the
        // reference angle is 60, so x = 100 - 25 = 75 and y = 100 + 43.3 = 143.3.
        if (angle < 90) {
            endPointX = centerX + (float) Math.cos(radians) * r;
            endPointY = centerY + (float) Math.sin(radians) * r;
        } else if (angle == 90) {
            endPointX = centerX;
            endPointY = centerY + r;
        } else if (angle > 90 && angle < 180) {
            radians = (float) ((180 - angle) * Math.PI / 180);
            endPointX = centerX - (float) Math.cos(radians) * r;
            endPointY = centerY + (float) Math.sin(radians) * r;
        } else if (angle == 180) {
            endPointX = centerX - r;
            endPointY = centerY;
        } else if (angle > 180 && angle < 270) {
            radians = (float) ((angle - 180) * Math.PI / 180);
            endPointX = centerX - (float) Math.cos(radians) * r;
            endPointY = centerY - (float) Math.sin(radians) * r;
        } else if (angle == 270) {
            endPointX = centerX;
            endPointY = centerY - r;
        } else {
            radians = (float) ((360 - angle) * Math.PI / 180);
            endPointX = centerX + (float) Math.cos(radians) * r;
            endPointY = centerY - (float) Math.sin(radians) * r;
        }

        return new PointF(endPointX, endPointY);
    }

    /**
     * 根据圆心坐标，半径，初始角度，旋转角度，计算出圆上的点的坐标
     */
    public static PointF calcArcEndPointXY(float centerX, float centerY, float r, float iniAngle, float rotateAngle) {
        // Float % keeps the sign of its left operand, so 300 + 90 gives 30, while a negative sum
        // stays negative and goes through the first branch.
        float angle = (iniAngle + rotateAngle) % 360;
        return calcArcEndPointXY(centerX, centerY, r, angle);

    }
}
