/*
 * Binds the circle setup screen: right_rl becomes the activity's rightRL field and calls confirm
 * when clicked, and left_rl calls back. The constructor must run before unbind, and unbind may run
 * only once.
 */
package com.cyrera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.sociallib.R;

public class SetUpCircleActivity_ViewBinding<T extends SetUpCircleActivity> implements Unbinder {
  protected T target;

  private View view2131624192;

  private View view2131624508;

  @UiThread
  public SetUpCircleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup feeds both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.right_rl, "field 'rightRL' and method 'confirm'");
    target.rightRL = view;
    view2131624192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_rl, "method 'back'");
    view2131624508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rightRL = null;

    // Detaching both listeners drops their references to the activity before the binding lets go
    // of target.
    view2131624192.setOnClickListener(null);
    view2131624192 = null;
    view2131624508.setOnClickListener(null);
    view2131624508 = null;

    this.target = null;
  }
}
