/*
 * Records blood sugar on one page with two child fragments, manual recording and Bluetooth machine
 * import, which share one container and are switched by hiding one and showing the other. A third
 * tab opens the chart screen. onViewCreated either recovers both children from the child fragment
 * manager by tag or creates and adds them, and stores the visible one in currentFragment. onClick
 * sends tab taps to switchTab, which hides currentFragment and shows the chosen child. The tabs
 * use an inverted selected state: the tab of the visible child is unselected and the other tab is
 * selected.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.access.AccessGuard;
import com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.Const;
import com.ixrelor.util.LogUtil;

import java.lang.reflect.Field;

/**
 * 说明：血糖页,有记录和导入（蓝牙导入）
 */
public class SugarFragmentNew extends BaseFragment implements View.OnClickListener {
	private SugarManualInputFragmentNew manualInputFragment;
	private SugarMachineInputFragmentNew machineInputFragment;
	private TextView manualTab;
	private TextView machineTab;
	private TextView chartTab;
	/**
	 * Holds the child now shown. switchTab hides it before showing the next one, so it must always
	 * point at one of the two added children.
	 */
	private Fragment currentFragment;
	private FragmentTransaction fragmentTransaction;

	public SugarFragmentNew() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_sugar_new, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When the fragment is recreated, the children survive in the child manager. They are
		// looked up by the same tags used when adding them, so they are not added a second time.
		manualInputFragment = (SugarManualInputFragmentNew) getChildFragmentManager().findFragmentByTag("manual");
		machineInputFragment = (SugarMachineInputFragmentNew) getChildFragmentManager().findFragmentByTag("machine");
		manualTab = (TextView) view.findViewById(R.id.tv_manul);
		machineTab = (TextView) view.findViewById(R.id.tv_bluetooth);
		chartTab = (TextView) view.findViewById(R.id.tv_right);
		manualTab.setOnClickListener(this);
		machineTab.setOnClickListener(this);
		chartTab.setOnClickListener(this);
		if (manualInputFragment != null && machineInputFragment != null) {
			// Whichever child is not hidden is the current one. For example, if machine is hidden
			// the manual child is current, so manualTab is set unselected and machineTab selected.
			currentFragment = machineInputFragment.isHidden() ? manualInputFragment : machineInputFragment;
			manualTab.setSelected(currentFragment != manualInputFragment);
			machineTab.setSelected(currentFragment != machineInputFragment);
			return;
		}
		manualInputFragment = new SugarManualInputFragmentNew();
		machineInputFragment = new SugarMachineInputFragmentNew();
		fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.fragment_container, manualInputFragment, "manual");
		// Both children go into the same container in one transaction, and only the manual one is
		// visible at first.
		fragmentTransaction.add(R.id.fragment_container, machineInputFragment, "machine").show(manualInputFragment)
				.hide(machineInputFragment).commit();
		currentFragment = manualInputFragment;
		manualTab.setSelected(false);
		machineTab.setSelected(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == manualTab) {
			switchTab(0);
		} else if (v == machineTab) {
			String sdk = Build.VERSION.SDK; // 获取sdk版本
			// Build.VERSION.SDK is the API level as a string, so it is parsed before the
			// comparison. Bluetooth low energy support arrived at API 18, Jelly Bean MR2, so older
			// devices get a toast and stay on the current tab.
			if (Integer.valueOf(sdk) < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Toast("您的手机蓝牙版本较低，不支持智能导入");
				return;
			}

			switchTab(1);
		} else if (v == chartTab) {
			// 血糖图
			if (AccessGuard.getInstance().isDenied(getActivity()))
				return;
			startActivity(new Intent(getActivity(), SugarChartActivityNew.class));
		}
	}

	/**
	 * @param currentItem
	 *            当前页index
	 */
	private void switchTab(int currentItem) {
		// Both tabs are first marked selected, meaning inactive, and the chosen one is cleared in
		// its case below.
		manualTab.setSelected(true);
		machineTab.setSelected(true);
		fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.hide(currentFragment);
		switch (currentItem) {
		case 0:
			LogUtil.addLog(context, Const.PageAction.page_record);
			fragmentTransaction.show(manualInputFragment).commit();
			currentFragment = manualInputFragment;
			manualTab.setSelected(false);
			break;
		case 1:
			LogUtil.addLog(context, Const.PageAction.page_import);
			fragmentTransaction.show(machineInputFragment).commit();
			currentFragment = machineInputFragment;
			machineTab.setSelected(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射清空mChildFragmentManager
		try {
			// After detaching, reflection sets the support Fragment's private
			// mChildFragmentManager field to null. If the field is missing or cannot be accessed,
			// the exception is rethrown unchecked, so detaching fails loudly.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
