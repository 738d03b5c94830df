/*
 * Prepares a transparent RelativeLayout to host favor icons: the two-argument constructor loads
 * three drawables and four interpolators into arrays so one of each can be picked by index, and
 * builds one shared LayoutParams that places a square item at the bottom centre. onMeasure records
 * the container's size after each measure pass so later code can compute positions inside it. The
 * one-argument constructor skips this setup, so the arrays and the params stay null for a view
 * created from code.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.example.yangxiaolong.commonlib.R;

import java.util.Random;

/**
 * 点赞动画容器：运动曲线有加速的，减速的，加速后减速的，匀速的等。
 * 图形有红、黄、蓝三种。
 */

public class FavorLayout extends RelativeLayout {
  /**
   * Shared by every item added: its width and height are itemWidth and itemHeight, with rules for
   * bottom alignment and horizontal centring.
   */
  private LayoutParams
                 layoutParams;//动画放在底部的样式
  private int itemHeight;  //动画的高度
  private int   itemWidth;    //动画的宽度
  private int   measuredHeight;  //容器的高度
  private int   measuredWidth;  //容器的宽度
  private Drawable redDrawable;
  private Drawable yellowDrawable;
  private Drawable blueDrawable;
  /**
   * Indexed 0 red, 1 yellow, 2 blue, filled in initFavorViews.
   */
  private Drawable[] drawables;  //存储动画资源
  private Interpolator linearInterpolator = new LinearInterpolator();  //运动曲线
  private Interpolator accelerateInterpolator = new AccelerateInterpolator();
  private Interpolator decelerateInterpolator = new DecelerateInterpolator();
  private Interpolator accelerateDecelerateInterpolator = new
                                                                AccelerateDecelerateInterpolator();
  /**
   * Indexed 0 linear, 1 accelerate, 2 decelerate, 3 accelerate-decelerate; the same four instances
   * are reused rather than created per item.
   */
  private Interpolator[] interpolators;
  private Random random = new Random(); //随机数

  public FavorLayout(Context context) {
    super(context);
  }

  public FavorLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(getResources().getColor(android.R.color.transparent));
    initFavorViews();
  }

  private void initFavorViews() {
    drawables = new Drawable[3];  //当前初始化三个图形
    redDrawable = getResources().getDrawable(R.drawable.social_favor_red);
    yellowDrawable = getResources().getDrawable(R.drawable.social_favor_yellow);
    blueDrawable = getResources().getDrawable(R.drawable.social_favor_blue);
    drawables[0] = redDrawable;
    drawables[1] = yellowDrawable;
    drawables[2] = blueDrawable;
    // density is truncated to an int before scaling, so a density of 1.5 gives 1 * 30 = 30 px and
    // 2.75 gives 2 * 30 = 60 px, not 45 or 82.
    int density = (int) this.getResources().getDisplayMetrics().density;
    itemHeight = density * 30;
    itemWidth = density * 30;
    layoutParams = new LayoutParams(itemWidth, itemHeight);
    // -1 is the value of RelativeLayout.TRUE, which switches these verb rules on.
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
    interpolators = new Interpolator[4];
    interpolators[0] = linearInterpolator;
    interpolators[1] = accelerateInterpolator;
    interpolators[2] = decelerateInterpolator;
    interpolators[3] = accelerateDecelerateInterpolator;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Read only after super.onMeasure, because the measured width and height are valid only once
    // the superclass has set them.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measuredWidth = getMeasuredWidth();
    measuredHeight = getMeasuredHeight();
  }
}
