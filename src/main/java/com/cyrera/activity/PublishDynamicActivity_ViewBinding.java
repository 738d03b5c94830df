/*
 * Binds the publish screen's views and click handlers onto the activity, then undoes it. The
 * constructor looks up each required view under the given root, assigns it to the activity's
 * fields and wires three clicks (circle selection, back and publish) to activity methods. The
 * clicked views are kept in private fields so unbind can detach their listeners later. The
 * constructor runs once; unbind may then run once, and a second call throws.
 */
package com.cyrera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.common.widget.CustomToolbar;
import com.welletix.sociallib.R;
import com.ixrelor.widget.MyGridView;
import com.viewpagerindicator.CirclePageIndicator;

public class PublishDynamicActivity_ViewBinding<T extends PublishDynamicActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the left_rl view, kept only so unbind can remove its click listener.
   */
  private View view2131624508;

  /**
   * Holds the right_rl view, kept only so unbind can remove its click listener.
   */
  private View view2131624192;

  /**
   * Holds the select_circle_rl view, which is both a bound field and a click source.
   */
  private View view2131625248;

  @UiThread
  public PublishDynamicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text names the field in the error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", MyGridView.class);
    target.switchImage = Utils.findRequiredViewAsType(source, R.id.switchImage, "field 'switchImage'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.hideBox = Utils.findRequiredViewAsType(source, R.id.hideBox, "field 'hideBox'", TextView.class);
    target.messagebox = Utils.findRequiredViewAsType(source, R.id.messagebox, "field 'messagebox'", RelativeLayout.class);
    target.editLinear = Utils.findRequiredViewAsType(source, R.id.editLinear, "field 'editLinear'", LinearLayout.class);
    target.titleDivider = Utils.findRequiredView(source, R.id.titleDivider, "field 'titleDivider'");
    target.selectCircleNameTv = Utils.findRequiredViewAsType(source, R.id.select_circle_name, "field 'selectCircleNameTv'", TextView.class);
    // A single lookup serves both the selectCircleRl field and the click method; castView then
    // checks the type before assigning.
    view = Utils.findRequiredView(source, R.id.select_circle_rl, "field 'selectCircleRl' and method 'onSelectCircleOnClick'");
    target.selectCircleRl = Utils.castView(view, R.id.select_circle_rl, "field 'selectCircleRl'", RelativeLayout.class);
    view2131625248 = view;
    // The debouncing listener filters rapid repeat clicks and passes the clicked view on to the
    // activity handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCircleOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_rl, "method 'onBackClick'");
    view2131624508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_rl, "method 'onPublishClick'");
    view2131624192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, this check makes a second unbind fail loudly instead of
    // running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.content = null;
    target.gridView = null;
    target.switchImage = null;
    target.viewPager = null;
    target.indicator = null;
    target.hideBox = null;
    target.messagebox = null;
    target.editLinear = null;
    target.titleDivider = null;
    target.selectCircleNameTv = null;
    target.selectCircleRl = null;

    // Listeners are removed before the references are dropped, so these views stop holding
    // listeners that reference the activity.
    view2131625248.setOnClickListener(null);
    view2131625248 = null;
    view2131624508.setOnClickListener(null);
    view2131624508 = null;
    view2131624192.setOnClickListener(null);
    view2131624192 = null;

    // Nulling target last is what trips the guard above on any later unbind call.
    this.target = null;
  }
}
