/*
 * Binds a FoodDetailDialog's views to its fields with ButterKnife. The constructor finds each
 * required view by id, casts it to the field's type and stores it on the dialog. Four of the views
 * get debouncing listeners that pass clicks to the dialog's onClick. unbind reverses this by
 * nulling every field and detaching the listeners; it works once per binding, and a second call
 * throws.
 */
package com.dorsafen.tool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltevik.wentang.R;

import com.dorsafen.view.RectImageView;
import com.dorsafen.view.TuneWheelFood;

public class FoodDetailDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private FoodDetailDialog target;

  /**
   * Views that carry click listeners, kept so unbind can detach them after the dialog's fields are
   * cleared.
   */
  private View tvChoseView;
  private View tvDelView;
  private View tvSaveView;
  private View rlCloseView;

  @UiThread
  public FoodDetailDialog_ViewBinding(FoodDetailDialog target) {
    // Searches from the dialog window's decor view, so the layout holding these ids must already
    // be set on the dialog.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoodDetailDialog_ViewBinding(final FoodDetailDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_chose, "field 'tvChose' and method 'onClick'");
    target.tvChose = Utils.castView(view, R.id.tv_chose, "field 'tvChose'", TextView.class);
    tvChoseView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables itself on
    // the main thread, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share the dialog's single onClick, which must tell them apart
        // by the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'tvDel' and method 'onClick'");
    target.tvDel = Utils.castView(view, R.id.tv_del, "field 'tvDel'", TextView.class);
    tvDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are only looked up and cast; a missing id or a wrong type
    // throws here.
    target.rlTwoButton = Utils.findRequiredViewAsType(source, R.id.rl_two_button, "field 'rlTwoButton'", LinearLayout.class);
    target.tvShareUnit = Utils.findRequiredViewAsType(source, R.id.tv_share_unit, "field 'tvShareUnit'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.tvCal = Utils.findRequiredViewAsType(source, R.id.tv_cal, "field 'tvCal'", TextView.class);
    target.foodTune = Utils.findRequiredViewAsType(source, R.id.food_tune, "field 'foodTune'", TuneWheelFood.class);
    target.tvScalescount = Utils.findRequiredViewAsType(source, R.id.tv_scalescount, "field 'tvScalescount'", TextView.class);
    target.tvCarbohyCount = Utils.findRequiredViewAsType(source, R.id.tv_carbohy_count, "field 'tvCarbohyCount'", TextView.class);
    target.tvProteCount = Utils.findRequiredViewAsType(source, R.id.tv_prote_count, "field 'tvProteCount'", TextView.class);
    target.tvFat = Utils.findRequiredViewAsType(source, R.id.tv_fat, "field 'tvFat'", TextView.class);
    target.tvFoodTitle = Utils.findRequiredViewAsType(source, R.id.tv_food_title, "field 'tvFoodTitle'", TextView.class);
    target.tvFoodDes = Utils.findRequiredViewAsType(source, R.id.tv_food_des, "field 'tvFoodDes'", TextView.class);
    target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", RectImageView.class);
    // This id comes from a different R class than the rest, so the layout must contain a view with
    // that library's iv_right id.
    target.ivRight = Utils.findRequiredViewAsType(source, com.welletix.jkysim.R.id.iv_right, "field 'ivRight'", RectImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_close, "field 'rlClose' and method 'onClick'");
    target.rlClose = Utils.castView(view, R.id.rl_close, "field 'rlClose'", RelativeLayout.class);
    rlCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodDetailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the dialog's references to the bound views.
    target.tvChose = null;
    target.tvDel = null;
    target.tvSave = null;
    target.rlTwoButton = null;
    target.tvShareUnit = null;
    target.tvWeight = null;
    target.tvCal = null;
    target.foodTune = null;
    target.tvScalescount = null;
    target.tvCarbohyCount = null;
    target.tvProteCount = null;
    target.tvFat = null;
    target.tvFoodTitle = null;
    target.tvFoodDes = null;
    target.tvRecommend = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.rlClose = null;

    // Listeners are removed before the stored views are dropped, because each listener holds a
    // reference to the dialog.
    tvChoseView.setOnClickListener(null);
    tvChoseView = null;
    tvDelView.setOnClickListener(null);
    tvDelView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    rlCloseView.setOnClickListener(null);
    rlCloseView = null;
  }
}
