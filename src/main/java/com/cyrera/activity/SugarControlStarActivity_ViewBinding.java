/*
 * Wires the left_rl view to the activity's back method and keeps that view so unbind can detach
 * it. A second unbind throws IllegalStateException.
 */
package com.cyrera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.sociallib.R;

public class SugarControlStarActivity_ViewBinding<T extends SugarControlStarActivity> implements Unbinder {
  protected T target;

  private View view2131624508;

  @UiThread
  public SugarControlStarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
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


    // Clearing the listener stops the view from holding the anonymous listener and, through it,
    // the activity.
    view2131624508.setOnClickListener(null);
    view2131624508 = null;

    this.target = null;
  }
}
