/*
 * Holds two tabs that swap an out-of-hospital sugar list and an in-hospital list inside one child
 * container. Tapping a tab calls a show method. That method hides the other child, adds its own
 * child the first time under a tag, recolors both tab labels, and tells a SugarTableActivity host
 * whether the in-hospital tab is active. onCreateView first reattaches children the child fragment
 * manager restored, then shows the out-of-hospital tab by default. Activity results are passed on
 * to every child that exists.
 */
package com.dorsafen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welletix.fragment.BaseTopFragment;
import com.welletix.medical_service.R;
import com.dorsafen.activity.other.SugarTableActivity;

public class SugarListInAndOutHospitalFragment extends BaseTopFragment implements View.OnClickListener {

    //成员变量

    //院外Tab
    private TextView out_hospital_tv;

    //院内Tab
    private TextView in_hospital_tv;

    /**
     * Created on the first switch to its tab, or found by tag when the view is recreated.
     */
    private BaseTopFragment inHospitalFragment;

    private BaseTopFragment outHospitalFragment;

    /**
     * The tag lookups in onCreateView find a child only if these tags match the ones used in the
     * adds.
     */
    private static final String TAG_OUT_HOSPITAL = "out_hospital_fragment";

    private static final String TAG_IN_HOSPITAL = "in_hospital_fragment";

    /**
     * Each tab switch starts and commits its own transaction in this field.
     */
    private FragmentTransaction fm;

    /**
     * 初始化View
     *
     * @param mContentView
     */
    private void initView(View mContentView) {
        out_hospital_tv = (TextView) mContentView.findViewById(R.id.out_hospital_tv);
        in_hospital_tv = (TextView) mContentView.findViewById(R.id.in_hospital_tv);
    }

    /**
     * 初始化状态
     */
    private void initStatus() {
        showOutHospitalFragment();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        out_hospital_tv.setOnClickListener(this);
        in_hospital_tv.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_sugar_list_in_and_out_hospital, container,false);
        initView(view);
        initEvent();
        // Children restored by the child manager are reused instead of added again.
        if (outHospitalFragment == null) {
            outHospitalFragment = (BaseTopFragment) getChildFragmentManager().findFragmentByTag(TAG_OUT_HOSPITAL);
        }
        if (inHospitalFragment == null) {
            inHospitalFragment = (BaseTopFragment) getChildFragmentManager().findFragmentByTag(TAG_IN_HOSPITAL);
        }
        // Every new view opens on the out-of-hospital tab.
        initStatus();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both children receive every result. A hidden SugarListFragmentNew drops it on its own.
        if (outHospitalFragment != null) {
            outHospitalFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (inHospitalFragment != null) {
            inHospitalFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.out_hospital_tv) {
            showOutHospitalFragment();

        } else if (viewId == R.id.in_hospital_tv) {
            showInHospitalFragment();
        }
    }

    private void showOutHospitalFragment() {
        // Hiding one child and showing the other happen in one transaction, so both changes apply
        // in a single commit.
        fm = getChildFragmentManager().beginTransaction();
        if (inHospitalFragment != null) {
            fm.hide(inHospitalFragment);
        }
        if (outHospitalFragment == null) {
            outHospitalFragment = new SugarListFragmentNew();
            // The tag added here lets onCreateView find this child again later.
            fm.add(R.id.fragment_container, outHospitalFragment, TAG_OUT_HOSPITAL).show(outHospitalFragment).commit();
        } else {
            fm.show(outHospitalFragment).commit();
        }

        out_hospital_tv.setTextColor(getResources().getColor(R.color.social_primary));
        in_hospital_tv.setTextColor(getResources().getColor(R.color.text_666666));
        // false tells the host that the in-hospital tab is not the active one.
        setActivityTvRightLogic(false);
    }

    private void showInHospitalFragment() {
        fm = getChildFragmentManager().beginTransaction();
        if (outHospitalFragment != null) {
            fm.hide(outHospitalFragment);
        }
        if (inHospitalFragment == null) {
            inHospitalFragment = new SugarListInHospitalFragment();
            fm.add(R.id.fragment_container, inHospitalFragment, TAG_IN_HOSPITAL).show(inHospitalFragment).commit();
        } else {
            fm.show(inHospitalFragment).commit();
        }
        out_hospital_tv.setTextColor(getResources().getColor(R.color.text_666666));
        in_hospital_tv.setTextColor(getResources().getColor(R.color.social_primary));

        setActivityTvRightLogic(true);
    }

    /**
     *  右上角写血糖添加逻辑
     */
    private void setActivityTvRightLogic(boolean canClick) {
        // A host other than SugarTableActivity is left unchanged.
        if (mActivity != null && mActivity instanceof SugarTableActivity) {
            SugarTableActivity sugarTableActivity = (SugarTableActivity) mActivity;
            sugarTableActivity.setClickInHospitalListTab(canClick);
            sugarTableActivity.setInHospitalTabCliskStatus(canClick);
        }
    }
}
