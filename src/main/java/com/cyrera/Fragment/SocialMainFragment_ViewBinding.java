/*
 * Wires a SocialMainFragment to its layout with Butter Knife. The constructor looks up each
 * required view by id, stores it into the fragment's fields, and attaches listeners that forward
 * page selection and clicks to fragment methods. Views that carry listeners are also kept in this
 * object so unbind can detach them. unbind must run once, after the constructor, and clears both
 * the fragment's fields and the listeners; a second call throws.
 */
package com.cyrera.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.sociallib.R;

public class SocialMainFragment_ViewBinding<T extends com.cyrera.Fragment.SocialMainFragment> implements Unbinder {
  /**
   * Fragment being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  private View viewPagerView;

  /**
   * Kept so unbind can remove this exact instance, since add rather than set is used and the pager
   * can hold several listeners at once.
   */
  private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener;

  private View messageUnreadNumView;

  private View avatarAreaView;

  private View sendDynamicView;

  @UiThread
  public SocialMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each findRequiredView throws IllegalStateException naming the quoted field if the id is
    // absent from source, so a layout missing any of these ids fails at bind time.
    target.rootView = Utils.findRequiredView(source, R.id.main_content, "field 'rootView'");
    View view;
    view = Utils.findRequiredView(source, R.id.viewPager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    viewPagerView = view;
    // Only page selection is forwarded to the fragment; the scroll callbacks do nothing.
    viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerOnPageChangeListener);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.myAvatar = Utils.findRequiredViewAsType(source, R.id.my_avatar, "field 'myAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.message_unread_num, "field 'messageUnreadNum' and method 'goToMessageCenter'");
    target.messageUnreadNum = Utils.castView(view, R.id.message_unread_num, "field 'messageUnreadNum'", TextView.class);
    messageUnreadNumView = view;
    // The debouncing listener drops further clicks on bound views until the main thread runs its
    // next queued task, so a quick double tap calls goToMessageCenter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToMessageCenter(p0);
      }
    });
    target.messageUnreadLayout = Utils.findRequiredViewAsType(source, R.id.message_unread_Layout, "field 'messageUnreadLayout'", RelativeLayout.class);
    target.guidance = Utils.findRequiredViewAsType(source, R.id.guidance, "field 'guidance'", ViewStub.class);
    // The avatar area and send button have no fragment field, so the fields in this class are the
    // only handles unbind has to clear their listeners.
    view = Utils.findRequiredView(source, R.id.avatarArea, "method 'goToPersonalSpace'");
    avatarAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPersonalSpace(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_dynamic, "method 'publishDynamic'");
    sendDynamicView = view;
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

    target.rootView = null;
    target.viewPager = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.myAvatar = null;
    target.messageUnreadNum = null;
    target.messageUnreadLayout = null;
    target.guidance = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerOnPageChangeListener);
    viewPagerOnPageChangeListener = null;
    viewPagerView = null;
    messageUnreadNumView.setOnClickListener(null);
    messageUnreadNumView = null;
    avatarAreaView.setOnClickListener(null);
    avatarAreaView = null;
    sendDynamicView.setOnClickListener(null);
    sendDynamicView = null;

    this.target = null;
  }
}
