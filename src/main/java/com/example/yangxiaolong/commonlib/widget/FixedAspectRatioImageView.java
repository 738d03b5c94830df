/*
 * Makes an ImageView whose height is its width times a rate. The rate starts as the XML ratio
 * height/width (4:3 by default, so 0.75) and can be changed through setmRate, which clamps it to
 * the minRate..maxRate bounds also read from XML. onMeasure applies the current rate through
 * EXACTLY specs so the image is sized to that box.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.yangxiaolong.commonlib.R;

public class FixedAspectRatioImageView extends ImageView {
  private int aspectRatioWidth, aspectRatioHeight;
  /**
   * mRate is height divided by width; minRate and maxRate (0.5 and 1.5 by default) bound only
   * values passed to setmRate, not the one computed from XML.
   */
  private float mRate,minRate,maxRate;


  public FixedAspectRatioImageView(Context context) {
    super(context);
    loadAttributes(context, null);
  }

  public FixedAspectRatioImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs);
  }

  public FixedAspectRatioImageView(Context context, AttributeSet attrs, int
      defStyle) {
    super(context, attrs, defStyle);
    loadAttributes(context, attrs);
  }

  private void loadAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
        .fixedaspectratio);
    aspectRatioWidth = a.getInt(
        R.styleable.fixedaspectratio_aspectRatioWidth, 4);
    aspectRatioHeight = a.getInt(
        R.styleable.fixedaspectratio_aspectRatioHeight, 3);
    minRate = a.getFloat(R.styleable.fixedaspectratio_minRate, 0.5f);
    maxRate = a.getFloat(R.styleable.fixedaspectratio_maxRate, 1.5f);
    // The float cast avoids integer division, which would turn 3/4 into 0.
    mRate = aspectRatioHeight / (float) aspectRatioWidth;
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int
      heightMeasureSpec) {
    int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
    // Width 400 at the default 0.75 gives 300; the int cast truncates any fraction.
    int desiredHeight = (int) (desiredWidth * mRate);
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth,
        MeasureSpec.EXACTLY);
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight,
        MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

   public float getmRate(){
     return mRate;
   }

  /**
   * Clamps to [minRate, maxRate]: with the defaults, 2.0 becomes 1.5 and 0.2 becomes 0.5. It only
   * stores the rate, so the new height appears on the next measure pass.
   */
  public void setmRate(float rate) {
    if(rate > maxRate){
      mRate = maxRate;
    }else if( rate < minRate){
      mRate = minRate;
    }else {
      mRate = rate;
    }
  }
}
