/*
 * Binds FeedbackActivity's views by id from the given root and routes the back and publish clicks
 * to the activity's handlers. The one-argument constructor uses the window's decor view as that
 * root. unbind clears every bound field and both listeners. A second unbind throws, because target
 * is already null by then.
 */
package com.ixrelor.area_patient.area_service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltevik.wentang.R;
import com.ixrelor.widget.MyGridView;

/** The views and clicks that FeedbackActivity binds with ButterKnife. */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * The raw back and publish views are kept so that unbind can detach their listeners later.
   */
  private View backView;

  private View publishView;

  @UiThread public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout, and the quoted text names
    // the field in the message.
    backView = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onBackClick'");
    target.back = Utils.castView(backView, R.id.back, "field 'back'", ImageView.class);
    // The debouncing listener ignores further clicks on bound views until the main thread
    // re-enables it, so a fast double tap reaches the handler once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.mainArea = Utils.findRequiredViewAsType(source, R.id.mainArea, "field 'mainArea'", LinearLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", MyGridView.class);
    publishView = Utils.findRequiredView(source, R.id.publishBtn, "field 'publishBtn' and method 'onPublishClick'");
    target.publishBtn = Utils.castView(publishView, R.id.publishBtn, "field 'publishBtn'", TextView.class);
    publishView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPublishClick(p0);
      }
    });
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.phoneET, "field 'phoneET'", EditText.class);
  }

  @CallSuper @Override public void unbind() {
    FeedbackActivity target = this.target;
    // Copying target into a local first lets the method null the field and still clear the
    // activity's views through the local.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.content = null;
    target.mainArea = null;
    target.gridView = null;
    target.publishBtn = null;
    target.phoneET = null;

    // The listeners hold the activity, so leaving them attached would keep it reachable from the
    // views.
    backView.setOnClickListener(null);
    backView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
