/*
 * Attaches views from a layout rooted at a source view to fields of a NewPersonalSpaceActivity,
 * wires eight click handlers to its methods, and later detaches all of it. The constructor looks
 * up each view with Butter Knife's Utils and stores it on the target. For each clickable view it
 * also keeps the view in a private field so that unbind can remove the listener later. unbind
 * clears every target field, removes the eight listeners, and drops the target reference, so
 * calling it a second time throws.
 */
package com.cyrera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.sociallib.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Implements Butter Knife's Unbinder. T may be any subclass of NewPersonalSpaceActivity, since
 * only its fields and handler methods are touched.
 */
public class NewPersonalSpaceActivity_ViewBinding<T extends NewPersonalSpaceActivity> implements Unbinder {
  /**
   * Holds the bound object until unbind; a null value here is what marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * Each of the eight private View fields keeps one view that got a click listener in the
   * constructor, so unbind can detach exactly those listeners.
   */
  private View view2131493248;

  private View view2131493221;

  private View view2131493241;

  private View view2131493242;

  private View view2131493243;

  private View view2131493244;

  private View view2131493246;

  private View view2131493250;

  @UiThread
  public NewPersonalSpaceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = view;
    view2131493248 = view;
    // Butter Knife's debouncing listener ignores a click that arrives before its posted re-enable
    // has run, so a fast double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler receives the clicked view; the anonymous listener captures target, which is
        // why unbind must detach it.
        target.back(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    // The avatar is fetched as a plain View first so the same instance can be cast for the field,
    // stored for unbind, and given the listener; castView fails if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'avatarOnClick'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    view2131493221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.avatarOnClick(p0);
      }
    });
    target.vFlag = Utils.findRequiredViewAsType(source, R.id.vFlag, "field 'vFlag'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.firstAttr = Utils.findRequiredViewAsType(source, R.id.first_attr, "field 'firstAttr'", TextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.attentionBtn, "field 'attentionBtn' and method 'attentionBtnOnClick'");
    target.attentionBtn = Utils.castView(view, R.id.attentionBtn, "field 'attentionBtn'", FancyButton.class);
    view2131493241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attentionBtnOnClick(p0);
      }
    });
    target.personalSpaceHeader = Utils.findRequiredViewAsType(source, R.id.personalSpaceHeader, "field 'personalSpaceHeader'", RelativeLayout.class);
    // The field name does not match the id here: the view with id backgroundImage is stored in
    // personalSpaceHeaderBG.
    target.personalSpaceHeaderBG = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'personalSpaceHeaderBG'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.attention, "field 'attention' and method 'attentionOnClick'");
    target.attention = Utils.castView(view, R.id.attention, "field 'attention'", TextView.class);
    view2131493242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attentionOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.beAttention, "field 'beAttention' and method 'beAttentionOnClick'");
    target.beAttention = Utils.castView(view, R.id.beAttention, "field 'beAttention'", TextView.class);
    view2131493243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.beAttentionOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle, "field 'circle' and method 'circleOnClick'");
    target.circle = Utils.castView(view, R.id.circle, "field 'circle'", TextView.class);
    view2131493244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.circleOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'messageOnClick'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", TextView.class);
    view2131493246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.messageOnClick(p0);
      }
    });
    // messageArea is bound without a type check, so any View under that id is accepted.
    target.messageArea = Utils.findRequiredView(source, R.id.messageArea, "field 'messageArea'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
    // The field and the handler method are both named publishDynamic; they are separate members,
    // and the description string mentions both.
    view = Utils.findRequiredView(source, R.id.publishDynamic, "field 'publishDynamic' and method 'publishDynamic'");
    target.publishDynamic = Utils.castView(view, R.id.publishDynamic, "field 'publishDynamic'", ImageView.class);
    view2131493250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishDynamic(p0);
      }
    });
    target.unreadNum = Utils.findRequiredViewAsType(source, R.id.unreadNum, "field 'unreadNum'", FancyButton.class);
    // The ViewStub itself is stored, so after the stub is inflated this field still points at the
    // stub rather than the inflated content.
    target.guidance = Utils.findRequiredViewAsType(source, R.id.guidance, "field 'guidance'", ViewStub.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.new_personal_viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.new_personal_tablayout, "field 'tabLayout'", TabLayout.class);
    target.tabFrameLayout = Utils.findRequiredViewAsType(source, R.id.tab_frameLayout, "field 'tabFrameLayout'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; because target is cleared last, any call after a completed
    // unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields releases the views from the target, and it must happen before
    // the target reference is dropped.
    target.back = null;
    target.toolbarTitle = null;
    target.appBarLayout = null;
    target.avatar = null;
    target.vFlag = null;
    target.userName = null;
    target.firstAttr = null;
    target.signature = null;
    target.attentionBtn = null;
    target.personalSpaceHeader = null;
    target.personalSpaceHeaderBG = null;
    target.attention = null;
    target.beAttention = null;
    target.circle = null;
    target.message = null;
    target.messageArea = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.mainContent = null;
    target.publishDynamic = null;
    target.unreadNum = null;
    target.guidance = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.tabFrameLayout = null;

    // Each stored view has its listener set to null before its field is cleared; afterwards the
    // views no longer hold listeners that capture the target.
    view2131493248.setOnClickListener(null);
    view2131493248 = null;
    view2131493221.setOnClickListener(null);
    view2131493221 = null;
    view2131493241.setOnClickListener(null);
    view2131493241 = null;
    view2131493242.setOnClickListener(null);
    view2131493242 = null;
    view2131493243.setOnClickListener(null);
    view2131493243 = null;
    view2131493244.setOnClickListener(null);
    view2131493244 = null;
    view2131493246.setOnClickListener(null);
    view2131493246 = null;
    view2131493250.setOnClickListener(null);
    view2131493250 = null;

    // Clearing the reference last both releases the target and arms the guard against a repeated
    // unbind.
    this.target = null;
  }
}
