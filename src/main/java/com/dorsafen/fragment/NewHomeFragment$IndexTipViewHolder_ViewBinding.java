package com.dorsafen.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.daltevik.wentang.R;

/** The views that NewHomeFragment's tip pages bind with ButterKnife. */
public class NewHomeFragment$IndexTipViewHolder_ViewBinding implements Unbinder {
  private NewHomeFragment.IndexTipViewHolder target;

  @UiThread public NewHomeFragment$IndexTipViewHolder_ViewBinding(NewHomeFragment.IndexTipViewHolder target,
      View source) {
    this.target = target;

    target.ivTarget = Utils.findRequiredViewAsType(source, R.id.iv_target, "field 'ivTarget'", ImageView.class);
    target.tvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_target_name, "field 'tvTargetName'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tv_enter, "field 'tvEnter'", TextView.class);
  }

  @CallSuper @Override public void unbind() {
    NewHomeFragment.IndexTipViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTarget = null;
    target.tvTargetName = null;
    target.tvHint = null;
    target.tvEnter = null;
  }
}
