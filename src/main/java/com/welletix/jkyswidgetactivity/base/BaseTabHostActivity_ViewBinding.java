package com.welletix.jkyswidgetactivity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.jkyswidgetactivity.R;

/**
 * Binds the two views used by BaseTabHostActivity. Each constructor looks up main_tab and
 * main_viewpager in the source view and stores them in the target's fields. The one-argument form
 * searches the window's decor view. A missing view or a wrong type makes the lookup throw. unbind
 * sets both fields back to null.
 */
public class BaseTabHostActivity_ViewBinding implements Unbinder {
  private BaseTabHostActivity target;

  @UiThread
  public BaseTabHostActivity_ViewBinding(BaseTabHostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseTabHostActivity_ViewBinding(BaseTabHostActivity target, View source) {
    this.target = target;

    target.mainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTab'", TabLayout.class);
    target.mainViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTabHostActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTab = null;
    target.mainViewpager = null;
  }
}
