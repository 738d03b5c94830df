/*
 * Connects an EditNameCircleActivity to its left_rl and right_rl views, sending debounced clicks
 * to back and confirm respectively. Neither view is assigned to the activity; the two private
 * fields are the only references, used by unbind to detach the listeners before it clears target.
 * unbind is valid once per binding and throws IllegalStateException afterwards.
 */
package com.cyrera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.sociallib.R;

public class EditNameCircleActivity_ViewBinding<T extends com.cyrera.activity.EditNameCircleActivity> implements Unbinder {
  protected T target;

  private View leftRlView;

  private View rightRlView;

  @UiThread
  public EditNameCircleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_rl, "method 'back'");
    leftRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    // Like left_rl above, a missing right_rl aborts the constructor with IllegalStateException,
    // leaving the first listener attached and no binding returned.
    view = Utils.findRequiredView(source, R.id.right_rl, "method 'confirm'");
    rightRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the final step sets target to null, a second call fails here before touching the
    // already-cleared leftRlView and rightRlView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    leftRlView.setOnClickListener(null);
    leftRlView = null;
    rightRlView.setOnClickListener(null);
    rightRlView = null;

    this.target = null;
  }
}
