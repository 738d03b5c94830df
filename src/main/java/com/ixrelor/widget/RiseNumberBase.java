/*
 * Contract for a number view configured by chained calls that return RiseNumberTextView, with an
 * end callback and start().
 */
package com.ixrelor.widget;

public interface RiseNumberBase {

    RiseNumberTextView withNumber(float number, float lasten);

    RiseNumberTextView withNumber(int number, int lasten);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();

}
