/*
 * Animator evaluator that moves a point along a cubic Bézier curve from the start value to the end
 * value, bent by the two control points given to the constructor.
 */
package com.welletix.jkyswidget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔曲线估值器
 *
 */
public class BezierEvaluator implements TypeEvaluator<PointF>{
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2)
    {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF pointF, PointF pointF3)
    {
        PointF resultPoinF = new PointF();
        // Cubic Bernstein weights: at time 0.5 they are 0.125, 0.375, 0.375 and 0.125, so the
        // start and end points each count one eighth.
        resultPoinF.x = pointF.x * (1 - time) * (1 - time) * (1 - time) +
                pointF1.x *3* time * (1 - time) * (1 - time) +
                pointF2.x * 3 * time * time * (1 - time) +
                pointF3.x * time * time * time ;
        resultPoinF.y = pointF.y * (1 - time) * (1 - time) * (1 - time) +
                pointF1.y *3* time * (1 - time) * (1 - time) +
                pointF2.y * 3 * time * time * (1 - time) +
                pointF3.y * time * time * time ;
        return resultPoinF;
    }
}
