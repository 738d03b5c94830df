/*
 * Binds BaseGridActivity.rvList to the RecyclerView with id rv_list under a given root, using the
 * window's decor view when no root is passed. findRequiredViewAsType throws if the view is missing
 * or of another type. unbind nulls the field and throws IllegalStateException when called a second
 * time.
 */
package com.welletix.jkyswidgetactivity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.jkyswidgetactivity.R;

public class BaseGridActivity_ViewBinding implements Unbinder {
  private BaseGridActivity target;

  @UiThread
  public BaseGridActivity_ViewBinding(BaseGridActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseGridActivity_ViewBinding(BaseGridActivity target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseGridActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
