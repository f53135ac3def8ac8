/*
 * Converts a center point, radius and angle in degrees into the x/y of the arc's end point.
 * CalcArcEndPointXY stores the result in posX and posY, which the getters read back, so they
 * return the last computed point, or (0, 0) before any call.
 */
package com.zenrazo.bike.wbike.widget;

public class XChartCalc {
    private float posX;
    private float posY;

    public XChartCalc() {
        posX = 0;
        posY = 0;
    }

    //已知角度和半径,计算端点坐标
    //(cirX,cirY)圆心坐标
    //radius半径
    //cirAngle角度
    public void CalcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {
        float radian;
        if (cirAngle < 90) { //第一象限
            radian = (float) (Math.PI * cirAngle / 180);
            posX = cirX + (float) Math.cos(radian) * radius;
            posY = cirY + (float) Math.sin(radian) * radius;
        } else if (cirAngle == 90) {
            posX = cirX;
            posY = cirY + radius;
        } else if (cirAngle > 90 && cirAngle < 180) { //第二象限
            // Uses the angle's supplement and mirrors x. For example, 120° gives radian π/3, so
            // posX = cirX − 0.5·radius and posY = cirY + 0.866·radius.
            radian = (float) (Math.PI * (180 - cirAngle) / 180);
            posX = cirX - (float) Math.cos(radian) * radius;
            posY = cirY + (float) Math.sin(radian) * radius;
        } else if (cirAngle == 180) {
            posX = cirX - radius;
            posY = cirY;
        } else if (cirAngle > 180 && cirAngle < 270) { //第三象限
            radian = (float) (Math.PI * (cirAngle - 180) / 180);
            posX = cirX - (float) Math.cos(radian) * radius;
            posY = cirY - (float) Math.sin(radian) * radius;
        } else if (cirAngle == 270) {
            posX = cirX;
            posY = cirY - radius;
        } else {//第四象限
            // Catches every angle not matched above, including 360 and larger, and NaN. For
            // example, 360 gives radian 0 and the point (cirX + radius, cirY).
            radian = (float) (Math.PI * (360 - cirAngle) / 180);
            posX = cirX + (float) Math.cos(radian) * radius;
            posY = cirY - (float) Math.sin(radian) * radius;
        }
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }
}
