/*
 * Binds only the left_rl view of a CircleMemberActivity, forwarding debounced clicks to back;
 * unbind clears that listener and target and throws if called again.
 */
package com.cyrera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.sociallib.R;

public class CircleMemberActivity_ViewBinding<T extends com.cyrera.activity.CircleMemberActivity> implements Unbinder {
  protected T target;

  private View leftRlView;

  @UiThread
  public CircleMemberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if left_rl is absent from source; no activity field receives
    // the view, so only leftRlView keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.left_rl, "method 'back'");
    leftRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    leftRlView.setOnClickListener(null);
    leftRlView = null;

    this.target = null;
  }
}
