/*
 * Wraps one parsed circle; circle stays null when the reply omits it.
 */
package com.cyrera.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/** One circle. */
public class CircleResult extends NetWorkResult {
    private Circle circle;

    public Circle getCircle() {
        return circle;
    }
}
