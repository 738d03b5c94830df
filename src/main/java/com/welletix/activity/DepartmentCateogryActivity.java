/*
 * Department picker screen that inflates one row per entry in categories into the ll_base
 * container. Each row is bound through a ViewHolder that sets its label, and tapping any row opens
 * FindDoctorActivity. The holders are kept in a list so onDestroy can release each row's bindings.
 */
package com.welletix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixrelor.area_patient.area_clinic.FindDoctorActivity;
import com.welletix.jkysim.R;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

import java.util.ArrayList;

public class DepartmentCateogryActivity extends BaseSetMainContentViewActivity {

  /**
   * Each entry becomes one row, in this order. Adding an entry adds a row with no other change.
   */
  public static final String[] categories = new String[] { "内科", "儿科", "妇科" };

  private ArrayList<ViewHolder> viewHolders = new ArrayList<ViewHolder>();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("找医生");
    LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.ll_base);
    LayoutInflater mLayoutInflater = this.getLayoutInflater();
    for (String category : categories) {
      // Passing false returns the row itself. With true the call would attach the row and return
      // the parent, so the ViewHolder would bind the wrong view.
      View root = mLayoutInflater.inflate(R.layout.item_entercategoty, mLinearLayout, false);
      ViewHolder viewHolder = new ViewHolder(root, category, null);
      viewHolders.add(viewHolder);
      mLinearLayout.addView(root);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    for (int i = 0; i < viewHolders.size(); i++) {
      if (viewHolders.get(0) != null) {
        // An exception from one holder, such as the IllegalStateException thrown for
        // already-cleared bindings, is swallowed so the remaining holders are still unbound.
        try {
          viewHolders.get(i).destory();
        } catch (Exception e) {
          continue;
        }
      }
    }
  }

  public class ViewHolder {
    View mView;
    @BindView(R.id.drug_name) TextView drugName;
    private final Unbinder butterbinder;

    public ViewHolder(View view, final String category, Bundle savedInstanceState) {
      // drugName stays null until this bind runs, so binding must come before setText.
      butterbinder = ButterKnife.bind(this, view);
      drugName.setText(category);
      // The category is not passed on, so every row starts FindDoctorActivity with no extras.
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(DepartmentCateogryActivity.this, FindDoctorActivity.class);
          startActivity(intent);
        }
      });
    }

    public void destory() {
      butterbinder.unbind();
    }

    public View getView() {
      return mView;
    }
  }
}
