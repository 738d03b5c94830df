/*
 * Binds the four views of the home page's index tip row holder to its fields, and clears them
 * again. The constructor looks up each view by id in the given source view and casts it to its
 * field's type. unbind nulls those fields and drops the holder reference, so it may run only once
 * per binding.
 */
package com.dorsafen.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.daltevik.wentang.R;

public class NewHomeFragment$IndexTipViewHolder_ViewBinding implements Unbinder {
  private NewHomeFragment.IndexTipViewHolder target;

  @UiThread
  public NewHomeFragment$IndexTipViewHolder_ViewBinding(NewHomeFragment.IndexTipViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source view or the view has
    // another type, and the quoted field name appears in that error.
    target.tvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_target_name, "field 'tvTargetName'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.ivTarget = Utils.findRequiredViewAsType(source, R.id.iv_target, "field 'ivTarget'", ImageView.class);
    target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tv_enter, "field 'tvEnter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeFragment.IndexTipViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTargetName = null;
    target.tvHint = null;
    target.ivTarget = null;
    target.tvEnter = null;
  }
}
