/*
 * Binds the drug_name TextView inside an inflated row to
 * DepartmentCateogryActivity.ViewHolder.drugName, and clears it again on unbind.
 */
package com.welletix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.jkysim.R;

public class DepartmentCateogryActivity$ViewHolder_ViewBinding implements Unbinder {
  private DepartmentCateogryActivity.ViewHolder target;

  @UiThread public DepartmentCateogryActivity$ViewHolder_ViewBinding(
      DepartmentCateogryActivity.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no drug_name view or if that view is not a TextView.
    target.drugName = Utils.findRequiredViewAsType(source, R.id.drug_name, "field 'drugName'",
        TextView.class);
  }

  @CallSuper @Override public void unbind() {
    DepartmentCateogryActivity.ViewHolder target = this.target;
    // Target is nulled on the first unbind, so a second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drugName = null;
  }
}
