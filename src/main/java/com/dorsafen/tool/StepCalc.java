/*
 * Each step-counter event adds the rise in the hardware's cumulative count. Each accelerometer
 * event is reduced to one value, and the peaks and troughs of that value are tracked. A swing
 * between a peak and a trough counts as a step when it is above mLimit, close in size to the
 * previous swing, and more than 200 ms after the last swing that passed the limit. Orientation
 * events and other sensor types leave the state unchanged. All updates happen inside a lock on the
 * instance.
 */
package com.dorsafen.tool;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts steps from accelerometer swings, or from the step counter's cumulative count. Each new total goes to
 * the listener, which must be set before the sensor is registered because it is called without a
 * null check.
 */
public class StepCalc implements SensorEventListener {
    public interface StepChangeLister {
        public void onStepChange(int step);
    }

    private final long cdtime = 200;// 相邻步数时间
    private StepChangeLister stepChangeLister;
    float avg_v = 0, min_v = 0, max_v = 0;
    public int CURRENT_SETP = 0;
    /**
     * The minimum distance from peak to trough, in the scaled units of v; a smaller value lets
     * smaller movements count as steps.
     */
    private float mLimit = 6.5f;
    private float mLastValues[] = new float[3 * 2];
    private float mScale[] = new float[2];
    private float mLastDirections[] = new float[3 * 2];
    private float mLastExtremes[][] = {new float[3 * 2], new float[3 * 2]};
    private float mLastDiff[] = new float[3 * 2];
    /**
     * Holds the extreme type that ended the last counted step (0 trough, 1 peak), or -1 after a
     * rejected swing; the next step must end on the same type.
     */
    private int mLastMatch = -1;
    private float mYOffset;
    private long mLastTime = System.currentTimeMillis();
    /**
     * A value of -1 marks that no step-counter reading has been seen yet.
     */
    private float mLastCounter = -1;

    public StepCalc() {
        int h = 480;
        // With h = 480, v is centred on 240, and mScale[0] is -240/(2g), about -12.24, so 1 m/s²
        // moves a channel by about 12.24 units with the sign reversed.
        mYOffset = h * 0.5f;
        mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
        mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
    }

    public void setSensitivity(float sensitivity) {
        mLimit = sensitivity; // 1.97 2.96 4.44 6.66 10.00 15.00 22.50 33.75
        // 50.62
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // 忽略方向传感器
            } else if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // Each event adds the rise in the sensor's cumulative count since the last event.
                float total = event.values[0];
                // The first reading only sets the baseline, and a reading that is not higher just
                // sets a new baseline; readings of 1000 and then 1012 add 12.
                if (mLastCounter >= 0 && total > mLastCounter) {
                    CURRENT_SETP += (int) (total - mLastCounter);
                }
                mLastCounter = total;
                // The listener is notified on every counter event, even when the total is
                // unchanged.
                stepChangeLister.onStepChange(CURRENT_SETP);
            } else {
                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1
                        : 0;
                if (j == 1) {
                    float vSum = 0;
                    for (int i = 0; i < 3; i++) {
                        final float v = mYOffset + event.values[i] * mScale[j];
                        vSum += v;
                    }
                    int k = 0;
                    // v is 240 plus mScale[0] times the mean of the three axes; at rest with 9.81
                    // on one axis it is about 240 - 12.24 * 3.27, which is about 200.
                    float v = vSum / 3;

                    float direction = (v > mLastValues[k] ? 1
                            : (v < mLastValues[k] ? -1 : 0));
                    // A change of sign means the previous sample was an extreme: if v is now
                    // rising it was a trough (type 0), and if v is now falling it was a peak (type
                    // 1).
                    if (direction == -mLastDirections[k]) {
                        // Direction changed
                        int extType = (direction > 0 ? 0 : 1); // minumum or
                        // maximum?
                        mLastExtremes[extType][k] = mLastValues[k];
                        // The swing measures from this extreme to the most recent extreme of the
                        // other type.
                        float diff = Math
                                .abs(mLastExtremes[extType][k]
                                        - mLastExtremes[1 - extType][k]);

                        if (diff > mLimit) {

                            // The swing and the previous one must be of similar size: a diff of 9
                            // after a previous diff of 12 passes both tests (9 > 8 and 12 > 3),
                            // while 9 after 30 fails (9 < 20).
                            boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
                            boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
                            boolean isNotContra = (mLastMatch != 1 - extType);

                            boolean cd = false;
                            // The 200 ms window restarts whenever a swing passes the limit after
                            // the window has elapsed, even if the step is then rejected.
                            if (mLastTime + cdtime < System.currentTimeMillis()) {
                                mLastTime = System.currentTimeMillis();
                                cd = true;
                            }
                            if (isAlmostAsLargeAsPrevious
                                    && isPreviousLargeEnough && isNotContra
                                    && cd) {
                                CURRENT_SETP++;
                                stepChangeLister.onStepChange(CURRENT_SETP);
                                mLastMatch = extType;
                            } else {
                                mLastMatch = -1;
                            }
                        }
                        // The diff is stored even when it is below the limit, so a small swing
                        // becomes the reference for the next comparison.
                        mLastDiff[k] = diff;
                    }
                    mLastDirections[k] = direction;
                    mLastValues[k] = v;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public StepChangeLister getStepChangeLister() {
        return stepChangeLister;
    }

    public void setStepChangeLister(StepChangeLister stepChangeLister) {
        this.stepChangeLister = stepChangeLister;
    }
}
