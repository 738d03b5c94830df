/*
 * Forces a FrameLayout to a fixed width-to-height ratio read from XML, 3:2 when unset: onMeasure
 * keeps the incoming width, derives the height from it and passes both to FrameLayout as EXACTLY
 * specs, so children are measured against that box.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.yangxiaolong.commonlib.R;

public class FixedAspectRatioFrameLayout extends FrameLayout {
  int aspectRatioWidth, aspectRatioHeight;

  public FixedAspectRatioFrameLayout(Context context) {
    super(context);
    loadAttributes(context, null);
  }

  public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs);
  }

  public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int
      defStyle) {
    super(context, attrs, defStyle);
    loadAttributes(context, attrs);
  }

  /**
   * Called by every constructor; with null attrs or missing attributes the defaults 3 and 2 apply,
   * and the TypedArray is recycled once both values are read.
   */
  private void loadAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fixedaspectratio);
    aspectRatioWidth = a.getInt(
        R.styleable.fixedaspectratio_aspectRatioWidth, 3);
    aspectRatioHeight = a.getInt(
        R.styleable.fixedaspectratio_aspectRatioHeight, 2);
    a.recycle();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int
      heightMeasureSpec) {
    int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
    // Multiplying before dividing keeps integer precision: width 300 at 3:2 gives 2*300/3 = 200,
    // and width 301 gives 602/3 = 200 after truncation. aspectRatioWidth must be non-zero, and the
    // width spec's mode is ignored, so an UNSPECIFIED width of 0 yields a 0x0 box.
    int desiredHeight = (aspectRatioHeight * desiredWidth) / aspectRatioWidth;
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth,
        MeasureSpec.EXACTLY);
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight,
        MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
