/*
 * Binds a CircleMainActivity's views with Butter Knife. The constructor resolves each required id
 * in source, casts it to the field's type and assigns it to the activity, then attaches debouncing
 * click listeners that call circleSetOnClick, onScrollToTop, joinCircleOnClick, back and
 * publishDynamic. Clickable views are also kept in private fields, because two of them, left_rl
 * and right_rl, have no activity field. unbind nulls every activity field, removes each click
 * listener and clears target, so it may run only once.
 */
package com.cyrera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.common.widget.CustomToolbar;
import com.welletix.sociallib.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class CircleMainActivity_ViewBinding<T extends com.cyrera.activity.CircleMainActivity> implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null and checks it to reject a second call.
   */
  protected T target;

  private View circleSetView;

  private View scrollToTopView;

  private View joinCircleView;

  private View leftRlView;

  private View rightRlView;

  @UiThread
  public CircleMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and casts; a missing id or a view of another class throws
    // IllegalStateException mentioning the quoted field name.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.headerLinear = Utils.findRequiredViewAsType(source, R.id.headerLinear, "field 'headerLinear'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.circleSet, "field 'circleSet' and method 'circleSetOnClick'");
    // circleSet is stored as a plain View with no cast, so any view type in the layout satisfies
    // it.
    target.circleSet = view;
    circleSetView = view;
    // Debouncing drops further clicks on bound views until the main thread's next queued task
    // runs, so a quick double tap makes one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.circleSetOnClick(p0);
      }
    });
    target.circleAvatar = Utils.findRequiredViewAsType(source, R.id.circleAvatar, "field 'circleAvatar'", ImageView.class);
    target.circleDesc = Utils.findRequiredViewAsType(source, R.id.circleDesc, "field 'circleDesc'", TextView.class);
    // The circleName field is filled from the title_toolbar id rather than an id named after the
    // field; renaming that id in the layout breaks this lookup.
    target.circleName = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'circleName'", TextView.class);
    target.circleOwnerName = Utils.findRequiredViewAsType(source, R.id.circleOwnerName, "field 'circleOwnerName'", TextView.class);
    target.circleUserCount = Utils.findRequiredViewAsType(source, R.id.circleUserCount, "field 'circleUserCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scrollToTop, "field 'scrollToTop' and method 'onScrollToTop'");
    // castView checks the found view against ImageView and throws IllegalStateException with the
    // quoted field name if it is another class.
    target.scrollToTop = Utils.castView(view, R.id.scrollToTop, "field 'scrollToTop'", ImageView.class);
    scrollToTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScrollToTop(p0);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.joinCircle, "field 'joinCircle' and method 'joinCircleOnClick'");
    target.joinCircle = Utils.castView(view, R.id.joinCircle, "field 'joinCircle'", FancyButton.class);
    joinCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinCircleOnClick(p0);
      }
    });
    target.circleHeader = Utils.findRequiredViewAsType(source, R.id.circleHeader, "field 'circleHeader'", LinearLayout.class);
    // No activity field holds this view, so leftRlView is the only reference unbind can use to
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.left_rl, "method 'back'");
    leftRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    // Here right_rl publishes a dynamic, while in the edit activities the same id calls confirm.
    view = Utils.findRequiredView(source, R.id.right_rl, "method 'publishDynamic'");
    rightRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishDynamic(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from holding views after unbind; the listeners are
    // removed separately below because the views hold them, and each captures target.
    target.toolbar = null;
    target.appBarLayout = null;
    target.headerLinear = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.circleSet = null;
    target.circleAvatar = null;
    target.circleDesc = null;
    target.circleName = null;
    target.circleOwnerName = null;
    target.circleUserCount = null;
    target.scrollToTop = null;
    target.emptyView = null;
    target.joinCircle = null;
    target.circleHeader = null;

    circleSetView.setOnClickListener(null);
    circleSetView = null;
    scrollToTopView.setOnClickListener(null);
    scrollToTopView = null;
    joinCircleView.setOnClickListener(null);
    joinCircleView = null;
    leftRlView.setOnClickListener(null);
    leftRlView = null;
    rightRlView.setOnClickListener(null);
    rightRlView = null;

    this.target = null;
  }
}
