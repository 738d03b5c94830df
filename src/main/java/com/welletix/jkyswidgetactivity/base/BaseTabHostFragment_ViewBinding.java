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
 * Binds main_tab and main_viewpager from the fragment's root view into BaseTabHostFragment's
 * fields. The lookup throws if either view is missing or of the wrong type. unbind clears both
 * fields and then refuses a second call. Unlike the activity binding, there is only the
 * constructor that takes a source view.
 */
public class BaseTabHostFragment_ViewBinding implements Unbinder {
  private BaseTabHostFragment target;

  @UiThread
  public BaseTabHostFragment_ViewBinding(BaseTabHostFragment target, View source) {
    this.target = target;

    target.mainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTab'", TabLayout.class);
    target.mainViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTabHostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTab = null;
    target.mainViewpager = null;
  }
}
