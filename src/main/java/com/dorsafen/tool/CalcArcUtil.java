/*
 * Places a point on a circle from its centre, its radius and an angle in degrees. The angle runs
 * clockwise from the positive x axis, with y pointing down. CalcPointXY writes posX and posY, and
 * the getters then read them; both are zero before the first call.
 */
package com.dorsafen.tool;

//边界为圆形，只提供已知边界和中心点的情况下,根据角度获取XY
public class CalcArcUtil {

	private float posX = 0;
	private float posY = 0;

	public CalcArcUtil() {

	}

	public void CalcPointXY(float cirX, float cirY, float cirRadius,
			float cirAngle) {
		// 如果在0—90度
		// cirAngle:x轴开始顺时针为正
		// y轴和y1轴一样，为down
		// x1轴为left
		float x1Angle = (float) (cirAngle * Math.PI / 180);
		// Negative angles also land here. Example: centre (0,0), radius 10 and angle 30 give posX
		// 8.66 and posY 5. Angles above 360, or NaN, skip every branch and keep the previous
		// position.
		if (cirAngle < 90) {
			this.posX = cirX + cirRadius * (float) Math.cos(x1Angle);
			this.posY = cirY + cirRadius * (float) Math.sin(x1Angle);
		} else if (cirAngle == 90) {
			this.posX = cirX;
			this.posY = cirY + cirRadius;
		} else if (cirAngle > 90 && cirAngle < 180) {
			// Reflected angle: 120 becomes 60, so x = cx - r*cos60 and y = cy + r*sin60.
			x1Angle = (float) ((180 - cirAngle) * Math.PI / 180);
			this.posX = cirX - cirRadius * (float) Math.cos(x1Angle);
			this.posY = cirY + cirRadius * (float) Math.sin(x1Angle);
		} else if (cirAngle == 180) {
			this.posX = cirX - cirRadius;
			this.posY = cirY;
		} else if (cirAngle > 180 && cirAngle < 270) {
			x1Angle = (float) ((cirAngle - 180) * Math.PI / 180);
			this.posX = cirX - cirRadius * (float) Math.cos(x1Angle);
			this.posY = cirY - cirRadius * (float) Math.sin(x1Angle);
		} else if (cirAngle == 270) {
			this.posX = cirX;
			this.posY = cirY - cirRadius;
		} else if (cirAngle > 270 && cirAngle < 360) {
			x1Angle = (float) ((360 - cirAngle) * Math.PI / 180);
			this.posX = cirX + cirRadius * (float) Math.cos(x1Angle);
			this.posY = cirY - cirRadius * (float) Math.sin(x1Angle);
		} else if (cirAngle == 360 || cirAngle == 0) {
			this.posX = cirX + cirRadius;
			this.posY = cirY;

		}

	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}
}
